package graphics.layer

/** How a graphics layer is composited: each policy is an object of its own. */
internal sealed interface LayerPolicy
