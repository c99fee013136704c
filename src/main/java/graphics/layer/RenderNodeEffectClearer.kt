/*
 * Clears a RenderNode's render effect by setting it to null.
 */
package graphics.layer

import android.graphics.RenderNode
import androidx.compose.ui.graphics.RenderEffect

internal object RenderNodeEffectClearer {
    fun clearRenderEffect(renderNode: RenderNode, target: RenderEffect?) {
        renderNode.setRenderEffect(null)
    }
}
