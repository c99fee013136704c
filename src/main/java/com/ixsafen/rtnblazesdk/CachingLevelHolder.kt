package com.ixsafen.rtnblazesdk

import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel

/**
 * Helper singleton that stores the caching level.
 */
internal object CachingLevelHolder {
    /**
     * Null means no level has been set; shared process-wide.
     */
    var cachingLevel: BlazeCachingLevel? = null
}
