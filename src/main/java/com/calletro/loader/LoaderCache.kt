package com.calletro.loader

import com.calletro.storage.LocalStorage
import com.calletro.util.APLogger
import com.calletro.util.server.ConnectionManager
import com.calletro.util.server.etag
import com.calletro.util.server.isNonModified
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Cache class to store and retrieve cached data
 * @param namespace namespace of local storage to save the data
 */
class LoaderCache(private val namespace: String) {

    /**
     * Cache entry structure
     * @param value cached data
     * @param etag value associated with cached data
     * @param date date when data was cached (in milliseconds since Unix epoch)
     * @param url URL from which data was cached
     */
    data class CachedEntry(
        @SerializedName("value")
        val value: String,
        @SerializedName("etag")
        val etag: String,
        @SerializedName("date")
        val date: Long,
        @SerializedName("url")
        val url: String?
    )

    data class FetchResult(
        @SerializedName("value")
        val value: String,
        @SerializedName("etag")
        val etag: String?,
        @SerializedName("takenFromCache")
        val takenFromCache: Boolean
    )

    companion object {
        private const val TAG = "LoaderCache"
        private const val defaultNamespace = "loader_cache"

        private val gson = Gson()

        /**
         * Shared instance over the default namespace.
         */
        val default = LoaderCache(defaultNamespace)
    }

    /**
     * Only cache fills this map; clearing it leaves stored values in place but makes each one be
     * revalidated.
     */
    private val cacheIndex = mutableMapOf<String, String>()

    /**
     * Put data in cache
     * @param key entry key
     * @param value data to cache, must be a String type
     * @param etag same as etag, that will be used to fetch updates
     * @param url address of renewable content, data from this URL will be restored if etag is changed
     */
    fun cache(key: String, value: String, etag: String, url: String? = null) {
        val data = JSONObject()
            .put("value", value)
            .put("etag", etag)
            .put("date", System.currentTimeMillis())
        url?.let {
            data.put("url", it)
        }
        // Storage and index change together under the lock also used by remove and initialize.
        synchronized(cacheIndex) {
            LocalStorage.set(key, data.toString(), namespace)
            cacheIndex[key] = etag
        }
        APLogger.debug(TAG, "Cached $key with etag $etag")
    }

    /**
     * Responses lacking a body or an ETag are never stored, since revalidation needs the etag.
     */
    private fun cacheIfNotEmpty(key: String, body: String?, etag: String?, url: String?) {
        if (body.isNullOrEmpty()) {
            APLogger.warn(TAG, "Trying to cache data with missing body key $key url $url")
            return
        }
        if (etag.isNullOrEmpty()) {
            APLogger.warn(TAG, "Trying to cache data with missing etag key $key url $url")
            return
        }
        cache(key, body, etag, url)
    }

    /**
     * Remove cached value
     */
    fun remove(key: String) {
        synchronized(cacheIndex) {
            LocalStorage.remove(key, namespace)
            cacheIndex.remove(key)
        }
        APLogger.debug(TAG, "Value $key was removed from cache")
    }

    /**
     * Clear the in-memory etag index, so stored values get revalidated on next fetch
     */
    fun initialize() {
        synchronized(cacheIndex) {
            cacheIndex.clear()
        }
    }

    private fun getCachedUrl(key: String, url: String): CachedEntry? {
        val cached = getCached(key) ?: return null
        return when {
            // An entry stored without a url never equals the requested url, so it is dropped here.
            cached.url != url -> {
                APLogger.debug(TAG, "Source url for $key has changed, removing cached value")
                remove(key)
                null
            }
            else -> cached
        }
    }

    /**
     * Get cached value
     * @param key entry key
     * @return CachedEntry or null if value is not found
     */
    fun getCached(key: String): CachedEntry? {
        val data = LocalStorage.get(key, namespace) ?: return null
        return try {
            gson.fromJson(data, CachedEntry::class.java)
        } catch (e: JsonParseException) {
            APLogger.error(TAG, "Failed to restore cached $key", e)
            remove(key)
            null
        }
    }

    /**
     * Get data from cache or from the internet
     * @param key entry key
     * @return renewed or cached value
     */
    fun fetch(url: String, key: String? = null): FetchResult {

        // Without a key the cache is bypassed entirely; a null body becomes an empty string.
        if (key == null) {
            val result = ConnectionManager.doGetFullResponse(url, null)
            return FetchResult(result.body ?: "", result.etag, false)
        }

        val cachedEntry = getCachedUrl(key, url)

        if (cachedEntry != null) {

            val cacheEtag = synchronized(cacheIndex) {
                cacheIndex[key]
            }

            // A matching in-memory etag means this process already cached the value, so it is
            // returned without a request; a missing index entry never matches.
            if (cacheEtag == cachedEntry.etag) {
                APLogger.debug(TAG, "Value of $key etag ${cachedEntry.etag} was taken from cache")
                return FetchResult(cachedEntry.value, cachedEntry.etag, true)
            }

            // Asks the server to answer 304 if the stored etag is still current.
            val result = ConnectionManager.doGetFullResponse(url, mapOf("If-None-Match" to cachedEntry.etag))

            return when {
                // A 304 does not refill the index, so later fetches of this key keep sending
                // If-None-Match until a new body is cached.
                result.isNonModified() -> FetchResult(cachedEntry.value, cachedEntry.etag, true)
                else -> {
                    cacheIfNotEmpty(key, result.body, result.etag, url)
                    FetchResult(result.body ?: "", result.etag, false)
                }
            }
        }

        val result = ConnectionManager.doGetFullResponse(url, null)
        cacheIfNotEmpty(key, result.body, result.etag, url)

        return FetchResult(result.body ?: "", result.etag, false)
    }

}
