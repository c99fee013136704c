package unnamed

import androidx.annotation.Keep

/**
 * An app-defined player button: its params and its style.
 */
@Keep
data class BlazeReactCustomActionButton(
    val customParams: BlazeReactCustomActionButtonParams?,
    val style: BlazeReactPlayerButtonStyle?,
)
