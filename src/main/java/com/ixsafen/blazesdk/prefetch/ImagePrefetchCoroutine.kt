/*
 * Queues each distinct image URL for background loading on the shared Coil image loader, using the
 * prefetch dispatcher. Nothing is queued while PrefetchManager.imageCacheHandler is null, and
 * enqueue does not wait for the load to finish.
 */
package com.ixsafen.blazesdk.prefetch

import android.content.ContextWrapper
import coil.request.ImageRequest
import com.ixsafen.blazesdk.shared.BlazeSDK
import app.hls.ImageLoaderHolder
import app.hls.PrefetchLogger
import mediacache.PrefetchManager

internal suspend fun List<String>.prefetchImages(sdkContextWrapper: ContextWrapper) {
    for (imageUrl in this.distinct()) {
        PrefetchManager.imageCacheHandler?.let {
            PrefetchLogger.d("prefetch Image = $imageUrl")
            try {
                val coilRequest =
                    ImageRequest
                        .Builder(sdkContextWrapper)
                        .data(imageUrl)
                        .dispatcher(PrefetchManager.imageDispatcher)
                        .build()
                ImageLoaderHolder.getImageLoader()?.enqueue(coilRequest)
            } catch (t: Throwable) {
                // Errors from building or enqueueing a request go to the SDK-wide catcher, and the
                // loop moves on to the next URL.
                BlazeSDK.globalThrowableCatcher.invoke(t, null)
            }
        }
    }
}
