package viewmodel

import androidx.lifecycle.ViewModel

/**
 * A model shared by its users rather than owned by one screen: each user retains it and releases
 * it, and the last release clears it.
 */
open class RefCountedViewModel : ViewModel() {
    private var count = 0

    @Synchronized
    fun retain() {
        count++
    }

    fun release() {
        val last = synchronized(this) { --count == 0 }
        if (last) onCleared()
    }
}
