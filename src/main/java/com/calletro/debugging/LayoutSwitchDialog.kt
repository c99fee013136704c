/*
 * Handles a submitted PIN by asking the layouts server for the matching layout id, then opening
 * that layout through the app's own url-scheme deep link. The network request runs on
 * Dispatchers.IO inside the dialog's scope. Opening the link and calling showSuccess happen back
 * in the scope's own context. Any failure along the way ends in a logged error and an error
 * message in the dialog.
 */
package com.calletro.debugging

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.calletro.util.APLogger
import com.calletro.util.AppContext
import com.calletro.util.AppData
import com.calletro.util.server.ConnectionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * PIN entry dialog that requests a layout preview from the server
 * and opens it via the app's url scheme.
 */
class LayoutSwitchDialog(context: Context) : PinEntryDialog(context) {

    companion object {
        private const val LOG_TAG = "LayoutSwitchDialog"
    }

    override fun onPinSubmitted(pin: String) {

        APLogger.info(LOG_TAG, "PIN submitted, requesting layout preview...")
        scope.launch {
            try {
                // The blocking GET runs off the calling thread, and the result returns to the
                // scope's context.
                val layoutId = withContext(Dispatchers.IO) {
                    fetchLayoutId(pin)
                }

                openLayoutPreview(layoutId)
                showSuccess()

            } catch (e: Exception) {
                APLogger.error(LOG_TAG, "Failed to resolve preview layout for pin=$pin", e)
                showError("Could not open preview. Please verify PIN and try again.")
            }
        }
    }

    private fun fetchLayoutId(pin: String): String {
        val url = "https://layouts.example/api/v2/app_families/${AppData.getProperty("appFamilyId")}/layout_preview/$pin"
        val responseBody = ConnectionManager.doGet(url, null)
        val json = JSONObject(responseBody)
        // optString returns "" when "id" is absent, so the blank check below turns that case into
        // an IllegalStateException.
        val layoutId = json.optString("id")
        check(!layoutId.isNullOrBlank()) { "Missing 'id' in response: $responseBody" }
        return layoutId
    }

    /**
     * Unlike ConsoleCommands.openUrl, this does not catch exceptions, so a failed launch reaches
     * onPinSubmitted and shows the error message.
     */
    private fun openUrl(url: String) {
        Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .also { AppContext.get().startActivity(it) }
    }

    private fun openLayoutPreview(layoutId: String) {
        // Build deep link "<scheme>://present?rivers_configuration_id=<id>"
        val scheme = AppData.getProperty("url_scheme_prefix")

        // Checking before building the link prevents opening a URI that has no scheme.
        if (scheme.isNullOrBlank()) {
            throw IllegalStateException("URL scheme prefix is not configured")
        }

        val url = "$scheme://present?rivers_configuration_id=$layoutId"

        APLogger.info(LOG_TAG, "Opening layout preview for layoutId=$layoutId")
        openUrl(url)
    }
}
