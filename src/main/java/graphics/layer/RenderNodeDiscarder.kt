/*
 * Drops a RenderNode's recorded display list through the platform call.
 */
package graphics.layer

import android.graphics.RenderNode

internal object RenderNodeDiscarder {
    fun discardDisplayList(renderNode: RenderNode) {
        renderNode.discardDisplayList()
    }
}
