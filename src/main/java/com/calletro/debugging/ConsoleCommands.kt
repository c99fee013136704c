/*
 * Turns text lines into named debug commands and sends each one to the handler registered for its
 * name. A line comes in through handleLine, either from a direct call or as String data on the
 * "console.command" event-bus message, and is split into a command word and an optional argument
 * string before handle looks up the handler. Creating an instance registers the built-in handler
 * for cmdlist, open and layout.set, registers StorageCommandHandler and subscribes to the bus.
 * Other code shares the single registry instance.
 */
package com.calletro.debugging

import android.content.Intent
import android.net.Uri
import com.calletro.eventbus.Event
import com.calletro.eventbus.EventBus
import com.calletro.util.APLogger
import com.calletro.util.AppContext
import com.calletro.util.AppData

class ConsoleCommands {
    interface ICommandHandler {
        fun commands(): Set<String>

        fun handle(command: String, arguments: String?)
    }

    companion object {
        private const val TAG = "ConsoleCommands"

        @JvmStatic
        val registry = ConsoleCommands()

        const val EventBusCmdMessage = "console.command"

        /**
         * Events whose data is null are dropped without logging.
         */
        private fun onCommandEvent(commands: ConsoleCommands, event: Event) {
            val message = event.data as String?

            if (message != null) {
                commands.handleLine(message)
            }
        }

    }

    /**
     * Keyed by command name, so a handler that serves several commands appears once under each
     * name. Registering a second handler for a name already present replaces the first.
     */
    val handlers = mutableMapOf<String, ICommandHandler>()

    private fun handleOpenCommand(command: String, arguments: String?) {
        if (arguments.isNullOrEmpty()) {
            APLogger.error(TAG, "Missing argument for $command url")
            return
        }
        openUrl(arguments)
    }

    /**
     * Uses FLAG_ACTIVITY_NEW_TASK because the activity is started from the application context.
     * Failures such as an unparsable URI or no matching activity are logged and never thrown.
     */
    fun openUrl(arguments: String?) {
        try {
            Intent(Intent.ACTION_VIEW, Uri.parse(arguments))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .also { AppContext.get().startActivity(it) }
        } catch (e: Exception) {
            APLogger.error(TAG, "Failed to open url $arguments", e)
        }
    }

    private fun handleLayoutSetCommand(command: String, arguments: String?) {
        if (arguments.isNullOrEmpty()) {
            APLogger.error(
                TAG,
                "Missing argument for $command. Format is $command layout_id"
            )
            return
        }
        // For example, "layout.set 42" opens
        // "<url_scheme_prefix>://present?rivers_configuration_id=42".
        openUrl(
            "${AppData.getProperty("url_scheme_prefix")}://present?rivers_configuration_id=${arguments}"
        )
    }

    fun handle(command: String, arguments: String?) {
        val handler = handlers[command]
        if (handler == null) {
            APLogger.error(TAG, "Command handler is not registered for $command")
            return
        }

        handler.handle(command, arguments)
    }

    fun handleLine(line: String) {
        val parts = line.trim().split(" ", limit = 2)
        val command = parts[0]
        val arguments = parts.getOrNull(1)?.trim()

        handle(command, arguments)
    }

    fun register(handler: ICommandHandler) {
        handler.commands().forEach {
            handlers[it] = handler
        }
    }

    fun registeredCommands() : List<String> {
        return handlers.keys.toList()
    }

    fun unregister(handler: ICommandHandler) {
        // Removes every entry that maps to this handler, so all of its command names stop
        // resolving.
        handlers.values.removeIf { it == handler }
    }

    init {
        register(object : ICommandHandler {
            override fun commands(): Set<String> {
                return setOf(
                    "cmdlist",
                    "open",
                    "layout.set",
                )
            }

            override fun handle(command: String, arguments: String?) {
                when (command) {
                    "cmdlist" -> {
                        APLogger.info(TAG, "Registered commands:\n${handlers.keys.toList().joinToString("\n")}")
                    }
                    "open" -> {
                        handleOpenCommand(command, arguments)
                    }
                    "layout.set" -> {
                        handleLayoutSetCommand(command, arguments)
                    }
                }
            }
        })

        register(StorageCommandHandler())

        // Subscribing in init means the registry listens for bus commands from the moment it is
        // constructed.
        EventBus.get().subscribeCallback(
            EventBusCmdMessage, { event -> onCommandEvent(this, event) }, String::class.java
        )
    }
}
