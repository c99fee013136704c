package files

import android.content.Context
import java.io.File

/** Saves text as a file of the app's own folder for documents, and gives its path. */
object FileSaver {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun saveFile(context: Context, text: String, fileName: String, mimeType: String): String {
        val folder = context.getExternalFilesDir(null) ?: context.filesDir
        return File(folder, fileName).apply { writeText(text) }.absolutePath
    }
}
