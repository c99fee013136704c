package tasks

/** A state of a drag gesture. */
internal interface GestureState
