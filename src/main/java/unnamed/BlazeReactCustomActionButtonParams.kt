package unnamed

import androidx.annotation.Keep

/**
 * What identifies an app-defined player button.
 */
@Keep
data class BlazeReactCustomActionButtonParams(
    val id: String?,
    val name: String?,
    val appMetadata: Map<String, Any>?,
)
