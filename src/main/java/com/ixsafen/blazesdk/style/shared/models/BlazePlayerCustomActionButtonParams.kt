package com.ixsafen.blazesdk.style.shared.models

import androidx.annotation.Keep

/**
 * What identifies an app-defined player button: its id and name, and the app's own metadata,
 * all handed back to the app when the button is tapped.
 */
@Keep
data class BlazePlayerCustomActionButtonParams(
    val id: String,
    val name: String,
    val appMetadata: Map<String, Any>? = null,
    /** Whether the button shows on a page, from the page's extra info; none: it shows. */
    val visibilityEvaluator: ((Map<String, String>) -> Boolean)? = null,
) : java.io.Serializable {
    /** The SDK's own metadata of the button's page (its extra info), added as it is tapped. */
    var sdkMetadata: Map<String, String>? = null
        private set

    fun enrichSDKMetadata(extraInfo: Map<String, String>) {
        sdkMetadata = extraInfo
    }
}
