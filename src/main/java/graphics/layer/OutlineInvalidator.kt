/*
 * Asks a View to rebuild its outline, then always reports true.
 */
package graphics.layer

import android.view.View

internal object OutlineInvalidator {
    fun invalidateOutline(view: View): Boolean {
        view.invalidateOutline()
        return true
    }
}
