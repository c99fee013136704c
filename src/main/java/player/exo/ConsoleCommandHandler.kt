/*
 * Exposes basic player controls as console commands. commands() advertises the four command names.
 * handle() posts each call to the main looper, where dispatchCommand sends it to play, pause or
 * one of the two seek parsers. Both seek parsers check the argument and the player's seekable
 * duration before calling seekTo, ff or rw. Bad input is logged as an error and never thrown.
 */
package player.exo

import android.os.Handler
import android.os.Looper
import com.calletro.debugging.ConsoleCommands
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.util.APLogger

/**
 * Handler for console commands controlling the player (for testing/debugging).
 *
 * Supported commands:
 *     player.play
 *     player.pause
 *     player.seek <seconds>      (negative values seek relative to the end)
 *     player.offset <seconds>    (delta relative to the current position)
 */

class ConsoleCommandHandler(private val player: IPlayer) : ConsoleCommands.ICommandHandler {
    companion object {
        private const val TAG = "PlayerExo.ConsoleCommandHandler"
        const val COMMAND_PAUSE = "player.pause"
        const val COMMAND_PLAY = "player.play"
        const val COMMAND_SEEK = "player.seek"
        const val COMMAND_SEEK_RELATIVE = "player.offset"

        /**
         * Converts seconds to milliseconds, truncating toward zero; e.g. 1.2345f becomes 1234 and
         * -2.5f becomes -2500.
         */
        private fun Float.toMillis() = (this * 1000).toLong()
    }

    /**
     * Bound to the main looper so every player call runs on the main thread, whatever thread
     * delivers the console command.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun commands(): Set<String> =
        setOf(COMMAND_PLAY, COMMAND_PAUSE, COMMAND_SEEK, COMMAND_SEEK_RELATIVE )

    override fun handle(command: String, arguments: String?) {
        // Posting defers the work, so handle returns before the player is touched.
        handler.post {
            dispatchCommand(command, this, arguments)
        }
    }

    private fun seekAbsolute(arguments: String?) {
        if (arguments.isNullOrEmpty())
            APLogger.error(TAG, "No arguments provided, absolute position in seconds expected (negative values to seek relative to the end)")
        else {
            val contentDuration = player.seekableDuration
            // A seekable duration of zero is treated as seeking being unavailable, so there is no
            // empty range to clamp into.
            if (contentDuration == 0L)
                APLogger.error(TAG, "Seek is not supported")
            else {
                val seconds = arguments.toFloatOrNull()
                if (seconds == null)
                    APLogger.error(TAG, "Could not parse argument $arguments, absolute position in seconds expected")
                else {
                    // With a duration of 600000 ms: "30" seeks to 30000, "1000" clamps to 600000,
                    // "-30" seeks to 570000 and "-900" clamps to 0.
                    if (seconds >= 0)
                        player.seekTo(seconds.toMillis().coerceAtMost(contentDuration))
                    else
                        player.seekTo((seconds.toMillis() + contentDuration).coerceIn(0, contentDuration))
                }
            }
        }
    }

    private fun seekRelative(arguments: String?) {
        if (arguments.isNullOrEmpty())
            APLogger.error(TAG, "No arguments provided, delta in seconds expected")
        else {
            val contentDuration = player.seekableDuration
            if (0L == contentDuration)
                APLogger.error(TAG, "Seek is not supported")
            else {
                val seconds = arguments.toFloatOrNull()
                if (seconds == null)
                    APLogger.error(TAG, "Could not parse argument $arguments, delta in seconds expected")
                else {
                    // An exact zero is rejected, but a delta under a millisecond such as 0.0004
                    // still passes and calls ff(0). A negative delta is passed to rw as its
                    // magnitude, e.g. "-2.5" calls rw(2500).
                    if (0f == seconds)
                        APLogger.error(TAG, "Ignored zero relative seek")
                    else if (seconds > 0)
                        player.ff(seconds.toMillis())
                    else
                        player.rw(-seconds.toMillis())
                }
            }
        }
    }

    /**
     * Command names not returned by commands() match no branch and are silently ignored.
     */
    private fun dispatchCommand(command: String, handler: ConsoleCommandHandler, arguments: String?) {
        when (command) {
            COMMAND_PLAY -> handler.player.play()
            COMMAND_PAUSE -> handler.player.pause()
            COMMAND_SEEK -> handler.seekAbsolute(arguments)
            COMMAND_SEEK_RELATIVE -> handler.seekRelative(arguments)
        }
    }
}
