package com.ixsafen.blazesdk.utils.recyclerview

import androidx.recyclerview.widget.RecyclerView
import app.auth.util.runWhenLaidOut
import app.adapter.ViewHolderCallbackRunnable
import app.adapter.ViewHolderFinder
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun ViewHolderPostLambda(
    finder: ViewHolderFinder<*, *>,
    recyclerView: RecyclerView?,
    adapterPosition: Int,
    callback: (RecyclerView.ViewHolder) -> Unit
) {

    // loop until a view holder is found, the coroutine is no longer active or there is no recycler view to wait on

    var holder: RecyclerView.ViewHolder? = null
    try {

        do {
            // Once the finder's stop condition holds, the lookup is skipped and holder stays null.
            holder = if (!finder.loopStopConditionAchieved) {
                recyclerView?.findViewHolderForAdapterPosition(adapterPosition)
            } else {
                null
            }
            if (!coroutineContext.isActive || holder != null) {
                break
            }
            // wait until the recycler view is laid out
            val waited = if (recyclerView != null) {
                // Suspends until the next layout pass and then retries the lookup. With no
                // recycler view the loop ends with holder null.
                suspendCancellableCoroutine<Unit> { cont ->
                    val vto = recyclerView.runWhenLaidOut {
                        if (cont.isActive) {
                            cont.resume(Unit)
                        }
                    }
                    // Removes the pending layout listener on cancellation, but only while its
                    // observer is still alive.
                    cont.invokeOnCancellation {
                        recyclerView.viewTreeObserver.run {
                            if (this.isAlive) {
                                removeOnGlobalLayoutListener(vto)
                            }
                        }
                    }
                }
            } else {
                null
            }
        } while (waited == Unit)
    } catch (err: CancellationException) {
        // Rethrows cancellation so the caller sees it. Other errors end quietly and no callback
        // runs.
        throw err
    } catch (err: Throwable) {
        // give up on any other error
        return
    }
    holder?.run {
        // run the callback from the item view's message queue
        itemView.post(
            ViewHolderCallbackRunnable(
                callback,
                this
            )
        )
    }
}
