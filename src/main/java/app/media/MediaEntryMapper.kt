/*
 * Reads untyped media-entry maps and turns their fields into player inputs: Media3 `MediaMetadata`
 * (title, subtitle, artwork), a VMAP XML document built from ad maps, lookups under the entry's
 * "extensions" map, and a Cookie request header. Metadata values come first from an optional
 * separate metadata map and fall back to the entry, with cover art taken from the entry's
 * "media_group" list. The object holds no state, so its functions can be called in any order.
 */
package app.media

import android.net.Uri
import androidx.media3.common.MediaMetadata
import com.calletro.util.APLogger
import java.util.Locale

/**
 * Helpers that read playback values (metadata, ads, DRM, text tracks, cookies)
 * from a media-entry map.
 */
object MediaEntryMapper {

    // ── Media item metadata ───────────────────────────────────────────────

    fun buildMediaMetadata(
        entry: Map<String, *>?,
        metadata: Map<String, *>? = null
    ): MediaMetadata {
        // A null entry yields empty metadata; a missing title or subtitle is set to an empty
        // string rather than left unset.
        val builder = MediaMetadata.Builder()
        if (entry != null) {
            val title = MetadataResolver.resolveTitle(metadata, entry)
            builder.setTitle(title ?: "")
            val subtitle = MetadataResolver.resolveSubtitle(metadata, entry)
            builder.setSubtitle(subtitle ?: "")
            
            val imageUrl = MetadataResolver.resolveImageUrl(metadata, entry)
            if (imageUrl != null && !imageUrl.startsWith("file://")) {
                builder.setArtworkUri(Uri.parse(imageUrl))
            }
        }
        return builder.build()
    }

    /**
     * Resolves metadata fields: values from the extra "metadata" map take
     * priority over those from the media entry map.
     */
    object MetadataResolver {
        fun resolveTitle(metadata: Map<String, *>?, entry: Map<String, *>?): String? {
            // A non-String value under a metadata key counts as absent, so the entry value is used
            // instead.
            return metadata?.get("title") as? String ?: entry?.get("title") as? String
        }

        fun resolveSubtitle(metadata: Map<String, *>?, entry: Map<String, *>?): String? {
            // The subtitle falls back to the entry's "summary" key, not "subtitle".
            return metadata?.get("subtitle") as? String ?: entry?.get("summary") as? String
        }

        fun resolveImageUrl(metadata: Map<String, *>?, entry: Map<String, *>?): String? {
            // With no "imageUrl" in metadata, the entry's media_group is searched for a cover
            // image.
            return metadata?.get("imageUrl") as? String 
                ?: if (entry != null) extractCoverImage(entry) else null
        }
    }

    /**
     * Keeps media_group items whose type is "image" or "thumbnail" and merges all their media_item
     * lists into one key-to-src map, where a later duplicate key wins. The "image_base" source is
     * returned if present, otherwise the first value. For example, items [{key:"small", src:"a"},
     * {key:"image_base", src:"b"}] give "b". A cast failure inside the sequence is caught, logged
     * and returned as null.
     */
    @JvmStatic
    fun extractCoverImage(entry: Map<String, Any?>): String? {
        val mediaGroupFull = entry["media_group"] as? List<*>
        if (mediaGroupFull.isNullOrEmpty()) return null
        try {
            val image = mediaGroupFull
                .asSequence()
                .mapNotNull { asMap(it) }
                .filter { isCoverImage(it) }
                .mapNotNull { getMediaItemList(it) }
                .flatten()
                .map { toKeySourcePair(it) }
                .toMap()
                .let { it["image_base"] ?: it.values.firstOrNull() }
            return image
        } catch (e: Exception) {
            APLogger.error("MediaInfoExtract", "Failed to extract media image from provided entry", e)
            return null
        }
    }

    private fun asMap(o: Any?): Map<*, *>? = o as? Map<*, *>
    private fun isCoverImage(m: Map<*, *>) = "image" == m["type"] || "thumbnail" == m["type"]
    /**
     * The list cast is unchecked, so a non-map element only fails when it reaches toKeySourcePair,
     * which is still inside the try.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getMediaItemList(m: Map<*, *>) = m["media_item"] as? List<Map<*, *>>
    private fun toKeySourcePair(source: Map<*, *>): Pair<Any?, String?> {
        return source["key"] to (source["src"] as? String)
    }

    // ── VMAP / ads ─────────────────────────────────────────────────────────

    /**
     * Converts a list of video_ad maps into a VMAP XML string. The format is:
     * ```
     * <vmap:VMAP xmlns:vmap="...">
     *   <vmap:AdBreak timeOffset="00:00:00.000" ...>
     *     <vmap:AdSource ...>
     *       <vmap:AdTagURI><![CDATA[...]]></vmap:AdTagURI>
     *     </vmap:AdSource>
     *   </vmap:AdBreak>
     * </vmap:VMAP>
     * ```
     */
    fun buildVmap(ads: List<Map<String, Any>>): String {
        // Each ad becomes one AdBreak joined by newlines inside the root element; an empty list
        // gives a root with no breaks.
        return ads.joinToString(
            separator = "\n",
            prefix = "<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">",
            postfix = "</vmap:VMAP>"
        ) { formatAdBreak(it) }
    }

    /**
     * Numbers are truncated to whole seconds, e.g. 3725 gives "01:02:05.000". Numeric strings are
     * parsed as floats, so "90.5" gives "00:01:30.000". "postroll" becomes "end", other strings
     * pass through unchanged, and null or other types give "00:00:00.000".
     */
    fun formatOffset(offset: Any?): String {
        return when (offset) {
            is Number -> formatTimestamp(offset.toInt())
            is String -> {
                when (offset) {
                    "postroll" -> "end"
                    else -> offset.toFloatOrNull()?.let { formatTimestamp(it.toInt()) } ?: offset
                }
            }
            else -> formatTimestamp(0)
        }
    }

    private fun formatTimestamp(offset: Int): String {
        val h = offset / 3600
        val m = (offset % 3600) / 60
        val s = offset % 60
        // Locale.ENGLISH keeps ASCII digits whatever the device locale; milliseconds are always
        // ".000".
        return "${String.format(Locale.ENGLISH, "%02d", h)}:" +
                "${String.format(Locale.ENGLISH, "%02d", m)}:" +
                String.format(Locale.ENGLISH, "%02d", s) +
                ".000"
    }

    private fun formatAdBreak(ad: Map<String, Any>): String {
        val offset = ad["offset"]
        val adUrl = ad["ad_url"].toString().trim()
        // The raw offset text builds the break and source ids, so offset 30 gives "break-30" and
        // "ad-30-ad-1".
        val offsetKey = offset.toString()
        // language=XML
        return """
               <vmap:AdBreak timeOffset="${formatOffset(offset)}" breakType="linear" breakId="break-$offsetKey">
                   <vmap:AdSource id="ad-$offsetKey-ad-1" allowMultipleAds="true" followRedirects="true">
                       <vmap:AdTagURI templateType="vast3">
                           <![CDATA[ ${adUrl} ]]>
                       </vmap:AdTagURI>
                   </vmap:AdSource>
               </vmap:AdBreak>
               """.trimIndent()
    }

    // ── Utility: media info field extraction ─────────────────────────────

    fun getExtensions(source: Map<String, Any?>) =
        source["extensions"] as? Map<String, Any>

    /**
     * Each getter returns null when a key along the path is missing or holds a different type; the
     * generic casts are unchecked.
     */
    fun getDrm(source: Map<String, Any?>) =
        getExtensions(source)?.get("drm") as? Map<String, Any>

    fun getVideoAdList(source: Map<String, Any?>) =
        getExtensions(source)?.get("video_ads") as? List<Map<String, Any>>

    /**
     * Unlike getVideoAdsText, this returns the toString of any value, while the text variant
     * returns "" unless the value is a String.
     */
    fun getVideoAdsString(source: Map<String, Any?>) =
        getExtensions(source)?.get("video_ads")?.toString()

    fun getVideoAdsText(source: Map<String, Any?>): String {
        return getExtensions(source)?.get("video_ads") as? String ?: ""
    }

    /**
     * Reads extensions.text_tracks.tracks.
     */
    fun getTextTracks(source: Map<String, Any?>) =
        (getExtensions(source)
            ?.get("text_tracks") as? Map<*, *>)?.get("tracks") as? List<Map<String, String>>

    @Suppress("UNCHECKED_CAST")
    fun getCookies(entry: Map<String, *>): Map<String, String>? {
        // A missing "cookies" key returns null silently; a non-map value is logged and also
        // returns null. The map's key and value types are not checked.
        val cookiesObject = entry["cookies"]
        if (cookiesObject != null) {
            val isMap = cookiesObject is Map<*, *>
            if (isMap) {
                return cookiesObject as Map<String, String>
            } else {
                APLogger.error("PlayerExo", "cookies are present in media entry, but have type " + cookiesObject.javaClass.canonicalName + ", expected: Map")
            }
        }

        return null
    }

    /** The request headers of the entry's media: its cookies, as one Cookie header. */
    fun getRequestHeaders(entry: Map<String, *>): Map<String, String>? =
        getCookies(entry)?.takeIf { it.isNotEmpty() }
            ?.let { cookies -> mapOf("Cookie" to cookies.entries.joinToString("; ") { "${it.key}=${it.value}" }) }

    /**
     * True only when content.type starts with "audio", e.g. "audio/mpeg"; a missing content map or
     * type gives false.
     */
    fun isAudioEntry(entry: Map<String, Any?>): Boolean {
        return ((entry["content"] as? Map<*, *>)
            ?.get("type") as String?)
            ?.startsWith("audio") == true
    }
}
