/*
 * Collects GraphicsLayer dependencies while tracking is set, keeping one layer in a single field
 * and switching to a set once a second arrives. Each added layer is also checked against the
 * earlier record held in firstLayer or lastLayer.
 */
package graphics.layer

import androidx.collection.MutableScatterSet
import androidx.collection.mutableScatterSetOf
import androidx.compose.ui.graphics.layer.GraphicsLayer

internal class GraphicsLayerDependencies {
    private var layers: GraphicsLayer? = null // optimize for the single-element case
    private var removedLayers: MutableScatterSet<GraphicsLayer>? = null
    private var firstLayer: GraphicsLayer? = null
    private var lastLayer: MutableScatterSet<GraphicsLayer>? = null
    var tracking = false

    /**
     * Throws IllegalStateException unless tracking is true. Returns false when the layer is found
     * in the earlier record, removing it there, and true otherwise.
     */
    fun addDependency(layer: GraphicsLayer): Boolean {
        if (!tracking) {
            error("Only add dependencies during a tracking")
        }
        val removedLayers = removedLayers
        val layers = layers
        // Adding A and then B moves A out of layers into a new set together with B, and layers
        // becomes null.
        when {
            removedLayers != null -> removedLayers.add(layer)
            layers != null -> {
                val newLayers = mutableScatterSetOf<GraphicsLayer>()
                newLayers.add(layers)
                newLayers.add(layer)
                this.removedLayers = newLayers
                this.layers = null
            }
            else -> this.layers = layer
        }
        val lastLayer = lastLayer
        // Checks the layer against the dependencies recorded before
        return if (lastLayer != null) {
            !lastLayer.remove(layer)
        } else if (this.firstLayer !== layer) {
            true
        } else {
            this.firstLayer = null
            false
        }
    }
}
