package errorreporting

import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeError
import com.ixsafen.blazesdk.shared.results.EventBuilder

/** Reports an error through the SDK's global catcher, with its metadata as the message. */
internal object ErrorReporter {
    fun report(event: EventBuilder) {
        BlazeSDK.globalThrowableCatcher(event.error ?: IllegalStateException("unknown error"), event.metadata?.toString())
    }

    /** Reports an SDK error the same way, with its cause (else its description) and its reason. */
    fun report(error: BlazeError) {
        BlazeSDK.globalThrowableCatcher(error.cause ?: IllegalStateException(error.errorMessage ?: error.description), error.reason.name)
    }
}
