/*
 * Wraps an application Context as an internal property, with an empty companion.
 */
package app.hls

import android.content.Context

class CacheContext(internal val applicationContext: Context) {
    companion object
}
