/*
 * Declares a class whose Context constructor parameter is not stored.
 */
package app.hls

import android.content.Context

class PrefetchSetup(applicationContext: Context)
