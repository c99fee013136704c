/*
 * Turns every playback error, whatever its source, into a BlazeError and sends it to
 * ErrorReporter.
 */
package app.cast

import androidx.media3.common.PlaybackException
import com.ixsafen.blazesdk.shared.results.BadHttpStatusError
import com.ixsafen.blazesdk.shared.results.BlazeError
import com.ixsafen.blazesdk.shared.results.FailedToLoadVideoAssetError
import com.ixsafen.blazesdk.shared.results.NoInternetConnectionError
import errorreporting.ErrorReporter
import androidx.media3.common.Player

class PlayerErrorReporter : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // Both connection failure and connection timeout become NoInternetConnectionError, and a
        // bad HTTP status becomes BadHttpStatusError. Every other error code falls through to
        // FailedToLoadVideoAssetError.
        val event: BlazeError = when (error.errorCode) {
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> {
                NoInternetConnectionError()
            }

            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> {
                BadHttpStatusError()
            }

            else -> {
                FailedToLoadVideoAssetError()
            }
        }

        // The original exception is attached so the report keeps the player's error code and
        // stack.
        event.cause = error
        ErrorReporter.report(event)
    }
}
