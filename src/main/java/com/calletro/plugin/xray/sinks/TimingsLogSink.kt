package com.calletro.plugin.xray.sinks

import com.calletro.util.AppContext
import com.calletro.xray.core.Event
import com.calletro.xray.core.ISink
import java.io.File

/**
 * Appends the start-up timings (the events of the category StartupTracker) to a CSV file: the
 * time in ms and the message of each.
 */
class TimingsLogSink : ISink {
    override fun log(event: Event) {
        if (event.category == CATEGORY) file().appendText("${event.timestamp},\"${event.message.replace("\"", "\"\"")}\"\n")
    }

    companion object {
        private const val CATEGORY = "StartupTracker"

        @JvmStatic
        fun file(): File = File(AppContext.get().filesDir, "timings.csv")
    }
}
