/*
 * Keeps one lazily built Gson that pretty-prints and skips HTML escaping. Finished JSON text is
 * sent either to the clipboard or to a file named by timestamp, and each action is confirmed with
 * a toast.
 */
package app.storage.transfer

import android.content.Context
import android.widget.Toast
import clipboard.ClipboardHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import files.FileSaver
import java.util.Date

object StorageJson {
    /**
     * createGson is public too, so callers can build a separate instance, while getGson returns
     * the shared one created on first use.
     */
    private val gson: Lazy<Gson> = lazy { createGson() }

    fun getGson(): Gson {
        return gson.value
    }

    fun createGson(): Gson {
        return GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()
    }

    fun copyToClipboard(context: Context, json: String) {
        ClipboardHelper.copyText(context, json, "storages")
        Toast.makeText(context, "Data was copied to clipboard", Toast.LENGTH_SHORT).show()
    }

    fun saveToFile(context: Context, json: String) {
        val filePath = FileSaver.saveFile(
            context,
            json,
            "storages_${Date().time}.json",
            "application/json"
        )

        Toast.makeText(context, "File was saved to $filePath", Toast.LENGTH_LONG).show()
    }
}
