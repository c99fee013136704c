/*
 * Stateless LayerPolicy singleton with no members of its own.
 */
package graphics.layer

internal object OffscreenLayerPolicy : LayerPolicy
