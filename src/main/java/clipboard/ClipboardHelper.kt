/*
 * Wraps the system clipboard service so that callers copy text with one static call; the label
 * describes the clip and is not pasted.
 */
package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardHelper {
    /** Puts [text] on the clipboard under [label]. */
    @JvmStatic
    fun copyText(context: Context, text: String, label: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
