package graphics.layer

import android.view.View
import androidx.compose.ui.graphics.z3_2

internal object ViewEffectClearer {
    /**
     * target is ignored; the effect is always reset to null.
     */
    fun clearRenderEffect(view: View, target: z3_2?) {
        view.setRenderEffect(null)
    }
}
