/*
 * Event-log action for network request events that rebuilds the logged request as a curl command
 * from its url, method, headers and body. It shows the command in a dialog and offers to copy it
 * to the clipboard. Every value placed inside single quotes goes through escapeQuotes so that it
 * stays one shell argument.
 */
package app.debug.tools

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import clipboard.ClipboardHelper
import com.calletro.xray.core.Event
import com.calletro.xray.ui.fragments.EventLogFragment
import java.lang.ref.WeakReference

class CurlAction(val context: WeakReference<FragmentActivity>) : EventLogFragment.EventAction {
    override fun apply(event: Event) {
        // Events without data produce no dialog.
        val data = event.data ?: return
        val url = (data["url"]?.toString())
        val requestBodyString = (data["requestBody"]?.toString())
        val methodString = (data["method"]?.toString())

        // Each header value becomes its own pair, so a header with two values yields two -H
        // options; with no headers this part is an empty string.
        val headersString = mutableListOf<Pair<Any?, String>>()
            .apply {
                (data["requestHeaders"] as? Map<*, *>)?.forEach { (k, v) ->
                    for (value in v as Iterable<String>) {
                        add(k.to(value))
                    }
                }
            }
            .let { headers ->
                headers.takeIf(MutableList<*>::isNotEmpty)?.joinToString(separator = " ", transform = ::formatHeader).orEmpty()
            }

        // The body is left out when it is null or empty.
        val requestBodyJson = requestBodyString?.takeIf { it.isNotEmpty() }?.let { "-d '${escapeQuotes(it)}'" } ?: ""

        val curl = "curl -X $methodString '${escapeQuotes(url.toString())}' $headersString $requestBodyJson"

        context.get()?.let { activity ->
            AlertDialog.Builder(activity)
                .setTitle("CURL")
                .setMessage(curl)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.copy) { dialog, which -> copyToClipboard(activity, curl, dialog, which) }
                .show()
        }
    }

    override fun isApplicable(event: Event): Boolean {
        return event.category.endsWith("NetworkRequestLogger")
    }

    override fun name(): String = "CURL"

    companion object {
        /**
         * The pair Accept to text/plain yields -H 'Accept: text/plain'; a quote in either part is
         * escaped, so it's becomes it'\''s.
         */
        fun formatHeader(it: Pair<Any?, String>) = "-H '${escapeQuotes("${it.first}: ${it.second}")}'"

        /**
         * Escapes single quotes so the value stays inside a single-quoted shell argument.
         */
        private fun escapeQuotes(value: String) = value.replace("'", "'\\''")

        fun copyToClipboard(activity: FragmentActivity, curl: String, dialog: DialogInterface, which: Int) {
            ClipboardHelper.copyText(activity, curl, "cURL")
        }
    }
}
