/*
 * Lists user-activity log identifiers, each pairing a default message with a value built from its
 * constant name.
 */
package com.ixsafen.blazesdk.logger

import androidx.annotation.Keep
import app.logging.LogIdentifier

@Keep
internal enum class UserActivityLogId(override val defaultMessage: String) : LogIdentifier {
    CONFIG("User activity: config resolved"),
    USER_CHANGED("User activity: user changed"),
    FETCH("User activity: fetch"),
    SYNC("User activity: sync"),
    FLUSH("User activity: flush"),
    CLEAR("User activity: clear"),
    UPSERT("User activity: upsert");

    /**
     * For example, FLUSH yields Android_user_activity_FLUSH.
     */
    override val value = "Android_user_activity_${name}"
}
