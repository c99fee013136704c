/*
 * Lazily builds one process-wide Coil ImageLoader with memory and disk caching and hands it to
 * callers. The loader is created on the first request once an Application is available and is
 * reused afterwards.
 */
package app.hls

import android.app.Application
import coil.ImageLoader
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.util.DebugLogger
import com.ixsafen.blazesdk.shared.BlazeSDK

internal object ImageLoaderHolder {
    @Volatile private var imageLoader: ImageLoader? = null

    fun getImageLoader(): ImageLoader? {
        // Without an Application from the shared object, this returns null and leaves the holder
        // unset, so a later call can still build the loader.
        val application = BlazeSDK.application ?: return null

        // Double-checked locking: the volatile field is read without the lock, then rechecked
        // inside synchronized so that concurrent first calls build only one loader.
        return imageLoader ?: synchronized(this) {
            imageLoader ?: buildImageLoader(application).also { imageLoader = it }
        }
    }

    private fun buildImageLoader(application: Application): ImageLoader {
        return try {
            ImageLoader.Builder(application)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .memoryCache { createMemoryCache(application) }
                .diskCache { createDiskCache(application) }
                .networkObserverEnabled(false)
                .logger(DebugLogger())
                .build()
        } catch (e: Exception) {
            // Fallback: Create basic ImageLoader without caching if cache setup fails
            PrefetchLogger.d(message = "Failed to create ImageLoader with cache, using basic loader: ${e.message}", operation = "handleImageCache")
            // If building with caches throws, a loader with both cache policies disabled is
            // returned instead.
            ImageLoader.Builder(application)
                .memoryCachePolicy(CachePolicy.DISABLED)
                .diskCachePolicy(CachePolicy.DISABLED)
                .build()
        }
    }

    private fun createMemoryCache(application: Application): MemoryCache {
        return MemoryCache.Builder(application)
            .maxSizePercent(0.2) // 20% of app memory
            .build()
    }

    private fun createDiskCache(application: Application): DiskCache {
        return DiskCache.Builder()
            .directory(application.cacheDir.resolve("image_cache"))
            .maxSizePercent(0.04) // 4% of disk space
            .build()
    }
}
