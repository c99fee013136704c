/*
 * Opens the system picker for an openable document from a fragment, tags the request with a fixed
 * code, and reads the chosen content back as UTF-8 text. A caller invokes pickFile, then checks
 * isPickResult on the activity result before passing the returned Intent to readText.
 */
package app.storage.transfer

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.IOException
import java.io.InputStreamReader

class FilePicker {
    companion object {
        // Request code used to recognize the picker result
        private const val REQUEST_PICK_FILE = 10101

        fun isPickResult(requestCode: Int, resultCode: Int): Boolean {
            // This is true only when the request code matches and the user confirmed a choice, so
            // a cancelled pick returns false.
            return REQUEST_PICK_FILE == requestCode && RESULT_OK == resultCode
        }

        fun pickFile(activity: FragmentActivity, fragment: Fragment, type: String = "*/*") {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = type
            activity.startActivityFromFragment(fragment, Intent.createChooser(intent, "Choose a file"), REQUEST_PICK_FILE)
        }

        /**
         * Throws IllegalArgumentException when the result Intent has no URI. The stream is closed
         * by use after the whole content is read.
         */
        @Throws(IOException::class)
        fun readText(context: Context, data: Intent): String {
            if (null == data.data) {
                throw IllegalArgumentException("Intent data url is missing")
            }

            return context.contentResolver
                .openInputStream(data.data!!)!!
                .use { r -> InputStreamReader(r, Charsets.UTF_8).readText() }
        }
    }
}
