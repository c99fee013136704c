package playable.ratio

/** How a playable's media is chosen among what its content offers. */
interface ContentStrategy
