/*
 * One helper mirrors a source but drops values its comparator calls equal to the last emitted one.
 * The others observe with a lifecycle owner and return a handle whose cancel action removes that
 * observer. The handles can be collected into a list so a caller can cancel them together.
 */
package app.auth.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref
import tasks.OnceCancelHandle

internal fun distinctLiveData(
    source: MutableLiveData<Any?>,
    areContentsTheSame: (oldItem: Any?, newItem: Any?) -> Boolean
): MediatorLiveData<Any?> {
    val distinct = MediatorLiveData<Any?>()
    // The flag forces the first value through even when the comparator would call it equal to the
    // initial null.
    val isFirstValue = Ref.BooleanRef()
    isFirstValue.element = true
    // An initialized source seeds the value at once and clears the flag, so a later emission equal
    // to it is dropped.
    if (source.isInitialized) {
        distinct.value = source.value
        isFirstValue.element = false
    }
    distinct.addSource(
        source,
        ObserverFunctionWrapper { newValue ->
            val current = distinct.value
            // Compares against the value last emitted by distinct, not the last one the source
            // held.
            if (isFirstValue.element ||
                !areContentsTheSame(current, newValue)
            ) {
                isFirstValue.element = false
                distinct.value = newValue
            }
        }
    )
    return distinct
}

private fun removeObserverUnit(liveData: LiveData<Any?>, observer: Observer<Any?>) {
    liveData.removeObserver(observer)
}

internal fun MutableLiveData<Any?>.observeCancellable(
    owner: LifecycleOwner,
    observer: Observer<Any?>
): OnceCancelHandle {
    // The handle is built before observe runs. Its cancel action removes exactly this observer
    // from this LiveData.
    return OnceCancelHandle(cancelAction = {
        removeObserverUnit(this, observer)
    }).also {
        observe(owner, observer)
    }
}

internal fun MutableLiveData<Any?>.observeCancellableInto(
    owner: LifecycleOwner,
    cancellables: MutableList<OnceCancelHandle>,
    observer: Observer<Any?>
) {
    cancellables.add(observeCancellable(owner, observer))
}
