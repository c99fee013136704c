/*
 * Clears a View's render effect by setting it to null.
 */
package graphics.layer

import android.view.View
import androidx.compose.ui.graphics.RenderEffect

internal object ViewEffectClearer {
    fun clearRenderEffect(view: View, target: RenderEffect?) {
        view.setRenderEffect(null)
    }
}
