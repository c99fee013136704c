/*
 * Runs its cancel action on the first cancel call only, and later calls return at once.
 */
package tasks

internal class OnceCancelHandle(private val cancelAction: () -> Unit) : Cancelable {
    private var cancelled = false

    override fun cancel() {
        if (cancelled) return
        cancelled = true
        cancelAction()
    }
}
