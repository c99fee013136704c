package logreport

import android.app.Activity
import android.content.Intent
import java.io.File

/** Shares a log file's text through the apps that take it. */
object LogReporter {
    @JvmStatic
    fun sendLogReport(activity: Activity, file: File) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, file.name)
            .putExtra(Intent.EXTRA_TEXT, file.readText())
        activity.startActivity(Intent.createChooser(send, file.name))
    }
}
