package tasks

/** A handle whose work can be called off. */
internal interface Cancelable {
    fun cancel()
}
