package graphics.layer

import android.graphics.RenderNode
import androidx.compose.ui.graphics.z3_2

internal object RenderNodeEffectClearer {
    /**
     * target is ignored; the effect is always reset to null.
     */
    fun clearRenderEffect(renderNode: RenderNode, target: z3_2?) {
        renderNode.setRenderEffect(null)
    }
}
