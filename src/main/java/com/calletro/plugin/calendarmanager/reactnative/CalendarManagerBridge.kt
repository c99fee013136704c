/*
 * Exposes a React Native module that turns an event map from JavaScript into a NewEvent and opens
 * the device calendar's insert screen prefilled with it. presentEventCreatingDialog deserializes
 * the map, calls insertEvent and resolves the promise with true. Any exception rejects the promise
 * with its message. insertEvent builds an ACTION_INSERT intent on the events URI and appends the
 * url to the notes as an HTML link.
 */
package com.calletro.plugin.calendarmanager.reactnative

import android.content.Intent
import android.provider.CalendarContract
import androidx.annotation.Keep
import com.calletro.reactnative.utils.obj2rn.ReactNativeDeserializer
import com.calletro.util.APLogger
import com.calletro.util.OSUtil
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import java.util.HashMap

class CalendarManagerBridge(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        private val NAME = "CalendarManager"
        private val TAG = "CalendarManager"
    }

    override fun getName() = NAME

    @ReactMethod
    fun presentEventCreatingDialog(eventData: ReadableMap, promise: Promise) {
        try {
            // The !! turns a null deserialization result into an exception, which the catch turns
            // into a rejection.
            val event = ReactNativeDeserializer.fromRN(eventData, NewEvent::class.java)!!
            insertEvent(event)
            promise.resolve(true)
        } catch (ex: Exception) {
            APLogger.error(TAG, "Failed to create event: ${ex.message}")
            promise.reject(TAG, ex.message)
        }
    }

    private fun insertEvent(event: NewEvent) {
        // Missing notes become an empty string so the link can be appended to it.
        var descriptionText = event.notes ?: ""

        val intent = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event.title)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startDate)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endDate)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
                .putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE)

        event.url?.let {
            // A newline is added only when notes exist: notes "Bring ID" give "Bring ID\n<a ...>",
            // and no notes give just the anchor.
            if (descriptionText.isNotEmpty()) descriptionText += "\n"

            descriptionText += "<a href=\"${it}\">${OSUtil.getApplicationName()}</a>"
        }
        intent.putExtra(CalendarContract.Events.DESCRIPTION, descriptionText)

        // The all-day extra is added only for true; false or null leave it out.
        if (event.allDay == true) intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.allDay)
        // With no attached activity, no screen opens, yet the caller still receives true.
        currentActivity?.let { it.startActivity(intent) }
    }

    /**
     * The calendar contract reads startDate and endDate, passed as the begin and end time extras,
     * as epoch milliseconds.
     */
    @Keep
    data class NewEvent(val eventId: String? = null,
                        val startDate: Long,
                        val endDate: Long,
                        val allDay: Boolean? = false,
                        val title: String,
                        val notes: String? = null,
                        val location: String? = null,
                        val url: String? = null,
                        val entry: HashMap<String, Any>? = null)
}
