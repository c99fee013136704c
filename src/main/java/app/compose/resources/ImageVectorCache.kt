/*
 * Caches loaded vectors by any key, each held weakly together with the configuration flags it
 * depends on. When the configuration changes, onConfigurationChanged drops entries that were
 * already collected or whose flags are affected by the change.
 */
package app.compose.resources

import android.content.res.Configuration
import androidx.compose.ui.graphics.vector.ImageVector
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Cache for already loaded vectors.
 * Entries are held through a WeakReference so they can be garbage collected.
 */
internal class ImageVectorCache {

    data class ImageVectorEntry(var imageVector: ImageVector, var configFlags: Int)

    val cache = HashMap<Any, WeakReference<ImageVectorEntry>>()
    fun clear() = cache.clear()
    fun onConfigurationChanged(configChanges: Int) {
        val iterator = cache.iterator()
        while (iterator.hasNext()) {
            // A null from get() means the vector was already garbage collected, so the stale map
            // entry is removed too.
            val cachedImageVectorEntry = iterator.next().value.get()
            if (cachedImageVectorEntry == null ||
                Configuration.needNewResources(configChanges, cachedImageVectorEntry.configFlags)
            ) {
                // Removing through the iterator is what lets the map shrink while it is still
                // being walked.
                iterator.remove()
            }
        }
    }
}
