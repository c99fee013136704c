/*
 * Keeps a pool of TypedValue objects keyed by int, and clear empties it while holding this
 * object's lock.
 */
package app.compose.resources

import android.util.TypedValue
import androidx.collection.MutableIntObjectMap

/**
 * Cache of TypedValue instances.
 */
internal class TypedValueCache {
    val typedValuePool = MutableIntObjectMap<TypedValue>()

    fun clear() {
        synchronized(this) {
            typedValuePool.clear()
        }
    }
}
