package app.compose.resources

import android.util.TypedValue
import androidx.collection.b0_2

/**
 * Cache of TypedValue instances.
 */
internal class TypedValueCache {
    val typedValuePool = b0_2<TypedValue>()

    fun clear() {
        // Clears while holding this cache's monitor.
        synchronized(this) {
            typedValuePool.i()
        }
    }
}
