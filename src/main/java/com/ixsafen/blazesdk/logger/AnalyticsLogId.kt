/*
 * Names the analytics log events for flushing and for sending and deleting track and do-not-track
 * batches, each with a default message and an id built from its name.
 */
package com.ixsafen.blazesdk.logger

import androidx.annotation.Keep
import app.logging.LogIdentifier

@Keep
internal enum class AnalyticsLogId(override val defaultMessage: String) : LogIdentifier {
    FLUSH_EVENTS("Analytics: flush events"),
    TRACK_BULK_REMOTE_ERROR("Analytics: sending track events failed"),
    TRACK_UNPROCESSABLE_ENTITY("Analytics: track events refused"),
    TRACK_LOCAL_STORAGE_DELETION_ERROR("Analytics: deleting sent track events failed"),
    DO_NOT_TRACK_BULK_REMOTE_ERROR("Analytics: sending do-not-track events failed"),
    DO_NOT_TRACK_UNPROCESSABLE_ENTITY("Analytics: do-not-track events refused"),
    DO_NOT_TRACK_LOCAL_STORAGE_DELETION_ERROR("Analytics: deleting sent do-not-track events failed");

    /**
     * The enum name is inserted unchanged, so FLUSH_EVENTS gives Android_analytics_FLUSH_EVENTS.
     */
    override val value = "Android_analytics_${name}"
}
