/*
 * Routes debug console commands shaped like storage.<name>.<action> to a registered storage, where
 * the action is set, get, delete or list. handle splits the command and looks up the storage by
 * name in Storages, then dispatchAction picks the handler. Each handler runs its argument string
 * through parseArguments, which splits it into space-separated tokens and logs an error instead of
 * acting when too few are given.
 */
package com.calletro.debugging

import com.calletro.storage.api.IStorage
import com.calletro.storage.api.Storages
import com.calletro.util.APLogger

class StorageCommandHandler : ConsoleCommands.ICommandHandler {
    fun handleDelete(storage: IStorage, arguments: String?) {
        val parsedArguments =
            parseArguments(arguments, 1, "Missing arguments for delete. Format is key [namespace]") ?: return
        val key = parsedArguments[0]
        // The namespace defaults to "calletro.v2" when only the key is given. Tokens after the
        // namespace are ignored.
        val namespace = parsedArguments.getOrNull(1) ?: "calletro.v2"
        storage.remove(key, namespace)
        APLogger.info(TAG, "deleted $arguments")
    }

    fun handleGet(storage: IStorage, arguments: String?) {
        val parsedArguments =
            parseArguments(arguments, 1, "Missing arguments for get. Format is key [namespace]") ?: return
        val key = parsedArguments[0]
        val namespace = parsedArguments.getOrNull(1) ?: "calletro.v2"
        APLogger.info(TAG, "$arguments: ${storage.get(key, namespace)}")
    }

    fun listNamespaces(storage: IStorage) {
        APLogger.getLogger().info(
            TAG, "Storage content", storage.namespaces.associateWith { storage.getNamespace(it) }
        )
    }

    /**
     * Builds four command names for each registered storage, so two storages give eight; the list
     * is rebuilt from Storages on every call.
     */
    override fun commands(): Set<String> {
        val cmds = ArrayList<String>()
        for (name in Storages.getStorages().keys) {
            val commands = listOf("set", "get", "delete", "list").map { "storage.$name.$it" }
            cmds.addAll(commands)
        }
        return cmds.toSet()
    }

    fun dispatchAction(storage: IStorage, action: String, arguments: String?) {
        when (action) {
            "set" -> handleSet(storage, arguments)
            "get" -> handleGet(storage, arguments)
            "delete" -> handleDelete(storage, arguments)
            "list" -> listNamespaces(storage)
            else -> APLogger.error(TAG, "Unsupported storage action $action")
        }
    }

    fun handleSet(storage: IStorage, arguments: String?) {
        val parsedArguments =
            parseArguments(arguments, 2, "Missing arguments for set. Format is key value [namespace]") ?: return
        val key = parsedArguments[0]
        // A value cannot contain spaces, since the token after it is taken as the namespace.
        val value = parsedArguments[1]
        val namespace = parsedArguments.getOrNull(2) ?: "calletro.v2"
        storage.set(key, value, namespace)
    }

    fun parseArguments(
        arguments: String?,
        expectedMin: Int,
        errorMsg: String
    ): List<String>? {
        if (arguments.isNullOrEmpty()) {
            APLogger.error(TAG, errorMsg)
            return null
        }
        // Splitting on single spaces leaves empty tokens for repeated spaces; trimming and
        // filtering drops them, so "a  b" gives [a, b].
        val args =
                arguments.split(" ").map { it.trim() }
                    .filter { it.isNotEmpty() }
        if (args.size < expectedMin) {
            APLogger.error(TAG, errorMsg)
            return null
        }
        return args
    }

    override fun handle(command: String, arguments: String?) {
        // With limit 4, "storage.local.get" gives [storage, local, get]; any further dot segments
        // stay in a fourth element that is ignored, and the first segment is never checked.
        val cmds = command.split(".", limit = 4)
        if (cmds.size < 3) {
            APLogger.error(TAG, "Wrong format")
            return
        }
        val storageType = Storages.getStorages()[cmds[1]]
        if (storageType == null) {
            APLogger.error(TAG, "Storage type ${cmds[1]} is not registered")
            return
        }
        dispatchAction(storageType, cmds[2], arguments)
    }

    companion object {
        const val TAG = "StorageCmdHandler"
    }
}
