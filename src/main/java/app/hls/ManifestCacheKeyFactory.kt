/*
 * Derives media cache keys, giving manifest URIs a key chosen by the companion's strategy and
 * leaving other requests with their own key.
 */
package app.hls

import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheKeyFactory

class ManifestCacheKeyFactory : CacheKeyFactory {
	override fun buildCacheKey(dataSpec: DataSpec): String {
		val uri = dataSpec.uri.toString()
		val fallbackKey = dataSpec.key ?: uri

		// Case-insensitive suffix match on the whole URI string, so "A.M3U8" matches but
		// "a.m3u8?t=1" does not.
		val isHls = hlsExtensions.any { uri.endsWith(it, ignoreCase = true) }
		val isDash = dashExtensions.any { uri.endsWith(it, ignoreCase = true) }
		if (isHls || isDash) {
			return when (keyStrategy) {
				// Any custom key set on the request is ignored here.
				KeyStrategy.Default -> uri
				// The timestamp gives every manifest request its own cache entry.
				UniqueKeyStrategy -> "no-cache-$uri#${System.currentTimeMillis()}"
			}
		}

		return fallbackKey
	}

	private companion object {
		val hlsExtensions = listOf(".m3u8", ".m3u")
		val dashExtensions = listOf(".mpd")
		val keyStrategy: KeyStrategy = KeyStrategy.Default
	}
}
