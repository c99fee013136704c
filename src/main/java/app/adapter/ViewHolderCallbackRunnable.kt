/*
 * Binds one callback to one holder so that it can be posted as a plain Runnable.
 */
package app.adapter

import androidx.recyclerview.widget.RecyclerView

/** Runs [callback] on [holder]. */
internal class ViewHolderCallbackRunnable(
    private val callback: (RecyclerView.ViewHolder) -> Unit,
    private val holder: RecyclerView.ViewHolder,
) : Runnable {
    override fun run() = callback(holder)
}
