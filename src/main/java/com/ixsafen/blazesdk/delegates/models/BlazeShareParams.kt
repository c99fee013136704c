/*
 * Describes what a player shares: which player, the kind of content and the link. It is
 * Serializable, so it can travel inside an intent.
 */
package com.ixsafen.blazesdk.delegates.models

import androidx.annotation.Keep

/** What a player shares. */
@Keep
data class BlazeShareParams(
    val playerType: BlazePlayerType,
    val contentType: BlazeShareContentType,
    val url: String,
) : java.io.Serializable {
    @Keep
    sealed class BlazeShareContentType : java.io.Serializable {
        @Keep
        data class Story(val pageId: String) : BlazeShareContentType()
    }
}
