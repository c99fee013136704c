/*
 * Copies a Compose Path into an android.graphics.Outline, accepting only AndroidPath; any other
 * Path throws UnsupportedOperationException before the outline is touched.
 */
package graphics.layer

import android.graphics.Outline
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Path

internal object OutlinePathSetter {
    fun setOutlinePath(outline: Outline, path: Path) {
        if (path !is AndroidPath) {
            throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
        }
        outline.setPath(path.internalPath)
    }
}
