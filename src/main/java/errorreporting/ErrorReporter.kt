package errorreporting

import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeError
import com.ixsafen.blazesdk.shared.results.EventBuilder

/** Reports an error through the SDK's global catcher, with its metadata as the message. */
internal object ErrorReporter {
    fun report(event: EventBuilder) {
        BlazeSDK.globalThrowableCatcher(event.error ?: IllegalStateException("unknown error"), event.metadata?.toString())
    }

    /** An SDK error: its cause, else its description, with its reason as the message. */
    fun report(error: BlazeError) {
        BlazeSDK.globalThrowableCatcher(error.cause ?: IllegalStateException(error.description), error.reason.name)
    }
}
