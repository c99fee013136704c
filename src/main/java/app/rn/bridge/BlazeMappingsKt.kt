package app.rn.bridge

import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel

/**
 * Maps a caching-level name coming from React Native to the native
 * [BlazeCachingLevel]. Returns `null` when the name does not match any level.
 */
internal fun String.cachingLevelForName(): BlazeCachingLevel? = when (this) {
    "DEFAULT" -> BlazeCachingLevel.DEFAULT
    "EXTREME" -> BlazeCachingLevel.EXTREME
    "LOW" -> BlazeCachingLevel.LOW
    "HIGH" -> BlazeCachingLevel.HIGH
    else -> null
}

/** Maps a [BlazeCTAActionType] to the string name used on the React Native side. */
internal fun BlazeCTAActionType.ctaActionTypeName(): String = when (this) {
    // The `when` is used as an expression with no `else`, so adding a constant to
    // BlazeCTAActionType stops this file compiling until a name is given here. The names are
    // matched case-sensitively on the React Native side, so "Deeplink" must keep this exact
    // casing.
    BlazeCTAActionType.DEEPLINK -> "Deeplink"
    // Renaming this string changes what React Native receives for WEB actions. Keep it in step
    // with the JS-side name.
    BlazeCTAActionType.WEB -> "Web"
}
