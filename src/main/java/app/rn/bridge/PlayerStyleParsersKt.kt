package app.rn.bridge

import android.content.Context
import android.util.Log
import app.blaze.style.VideosPlayerStyleMerger
import app.blaze.style.applyPlayerStyle
import app.blaze.style.mapFenviLixStyle
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixStyle
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle
import com.ixsafen.rtnblazesdk.utils.parsing.GsonUtils
import com.facebook.react.bridge.ReadableMap
import unnamed.BlazeReactMomentsPlayerStyle
import unnamed.BlazeReactFenviLixStyle
import unnamed.BlazeReactVideosPlayerStyle

/**
 * Parses a [ReadableMap] of Moments player style into a [BlazeMomentsPlayerStyle],
 * starting from the base style. Returns the SDK default when the map is null.
 */
internal fun ReadableMap?.parseMomentsPlayerStyle(context: Context): BlazeMomentsPlayerStyle {
    // A null map returns the SDK default, but a non-null map, even an empty one, starts from
    // base() instead. The two results may differ.
    if (this == null) return BlazeSDK.defaultMomentsPlayerStyle
    // This stays null if either stage below throws. The style is then built from base() with a
    // null dataClass rather than failing.
    var dataClass: BlazeReactMomentsPlayerStyle? = null
    // The nested try blocks let the log tell the stages apart. "toDataClass" means the map-to-JSON
    // conversion failed, and "fromJsonString" means Gson failed. Neither exception propagates.
    try {
        val json = GsonUtils.toJsonFromReadableMap(this)
        try {
            dataClass = GsonUtils.gson().fromJson(json, BlazeReactMomentsPlayerStyle::class.java)
        } catch (e: Exception) {
            Log.e("GsonUtils", "fromJsonString: $e")
        }
    } catch (e: Exception) {
        Log.e("GsonUtils", "toDataClass: $e")
    }
    val baseStyle = BlazeMomentsPlayerStyle.base()
    // dataClass may be null at this point.
    return baseStyle.applyPlayerStyle(dataClass, context)
}

/**
 * Parses a [ReadableMap] of Story player style into a [BlazeFenviLixStyle],
 * starting from the base style. Returns the SDK default when the map is null.
 */
internal fun ReadableMap?.parseStoryPlayerStyle(context: Context): BlazeFenviLixStyle {
    // This follows the same null/base() split as the Moments parser.
    if (this == null) return BlazeSDK.defaultFenviLixStyle
    var dataClass: BlazeReactFenviLixStyle? = null
    try {
        val json = GsonUtils.toJsonFromReadableMap(this)
        try {
            dataClass = GsonUtils.gson().fromJson(json, BlazeReactFenviLixStyle::class.java)
        } catch (e: Exception) {
            Log.e("GsonUtils", "fromJsonString: $e")
        }
    } catch (e: Exception) {
        Log.e("GsonUtils", "toDataClass: $e")
    }
    val baseStyle = BlazeFenviLixStyle.base()
    // dataClass may be null here when parsing failed.
    return baseStyle.mapFenviLixStyle(dataClass, context)
}

/**
 * Parses a [ReadableMap] of Videos player style into a [BlazeVideosPlayerStyle],
 * starting from the base style. Returns the SDK default when the map is null.
 */
internal fun ReadableMap?.parseVideosPlayerStyle(context: Context): BlazeVideosPlayerStyle {
    // This follows the same null/base() split as the Moments parser.
    if (this == null) return BlazeSDK.defaultVideosPlayerStyle

    var dataClass: BlazeReactVideosPlayerStyle? = null
    try {
        val json = GsonUtils.toJsonFromReadableMap(this)
        try {
            dataClass = GsonUtils.gson().fromJson(json, BlazeReactVideosPlayerStyle::class.java)
        } catch (e: Exception) {
            Log.e("GsonUtils", "fromJsonString: $e")
        }
    } catch (e: Exception) {
        Log.e("GsonUtils", "toDataClass: $e")
    }
    val baseStyle = BlazeVideosPlayerStyle.base()
    // dataClass may be null here when parsing failed.
    return VideosPlayerStyleMerger.merge(baseStyle, dataClass, context)
}
