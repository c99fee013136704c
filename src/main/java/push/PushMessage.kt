package push

import android.net.Uri

/**
 * A push message, as the push plugin hands it on to be shown.
 */
data class PushMessage(
    val title: String?,
    val body: String?,
    val contentText: String?,
    val sound: Uri?,
    val icon: String,
    val image: Uri?,
    val channel: String,
    val clickAction: String?,
    val messageId: String?,
    val sentTime: Long,
    val analyticsLabel: String?,
)
