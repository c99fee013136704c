/*
 * Converts optional React Native maps into SDK playback configurations for Moments and Videos.
 * Each parser returns null for a null map. Otherwise it starts from a baseline and overwrites only
 * the fields whose keys are present. Moments starts from base(). Videos starts from a copy of the
 * SDK default, with its pip object copied too, so writes to pip stay local.
 */
package app.rn.bridge

import com.ixsafen.blazesdk.features.moments.models.configuration.BlazeMomentsLoopBehavior
import com.ixsafen.blazesdk.features.moments.models.configuration.BlazeMomentsPlaybackConfiguration
import com.ixsafen.blazesdk.features.videos.models.configuration.BlazeVideosPlaybackConfiguration
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.facebook.react.bridge.ReadableMap
import kotlin.math.max

/**
 * Parses the Moments playback-configuration React Native map into a native
 * [BlazeMomentsPlaybackConfiguration].
 */
internal fun ReadableMap?.parseMomentsPlaybackConfiguration(): BlazeMomentsPlaybackConfiguration? {
    if (this == null) return null
    val config = BlazeMomentsPlaybackConfiguration.base()

    if (hasKey("loopBehavior")) {
        getMap("loopBehavior")?.let { lb ->
            val type = lb.getString("type")
            // A missing or unrecognised type leaves the base loop behavior unchanged.
            when (type) {
                "infiniteLoop" -> config.loopBehavior = BlazeMomentsLoopBehavior.InfiniteLoop
                "loopAndAdvance" -> {
                    // A missing numberOfPlays means one play.
                    val count = if (lb.hasKey("numberOfPlays")) lb.getInt("numberOfPlays") else 1
                    // max clamps non-positive counts, so 0 or -3 become 1, while 5 stays 5.
                    config.loopBehavior = BlazeMomentsLoopBehavior.LoopAndAdvance(max(1, count))
                }
            }
        }
    }
    return config
}

/**
 * Parses the Videos playback-configuration React Native map into a native
 * [BlazeVideosPlaybackConfiguration].
 */
internal fun ReadableMap?.parseVideosPlaybackConfiguration(): BlazeVideosPlaybackConfiguration? {
    if (this == null) return null
    // Keys that are absent keep the default configuration's values; the default itself stays as it is.
    val config = BlazeSDK.defaultVideosPlaybackConfiguration.let { it.copy(pip = it.pip.copy()) }

    if (hasKey("multiAspectRatio")) {
        config.multiAspectRatio = getBoolean("multiAspectRatio")
    }
    if (hasKey("shouldOpenInLandscape")) {
        // The incoming key says "In" but sets the shouldOpenOnLandscape field.
        config.shouldOpenOnLandscape = getBoolean("shouldOpenInLandscape")
    }
    if (hasKey("pipConfiguration")) {
        // A pipConfiguration key holding no map leaves the copied pip settings untouched.
        getMap("pipConfiguration")?.let { pip ->
            if (pip.hasKey("enterPipOnAppBackground")) {
                config.pip.enterPipOnAppBackground = pip.getBoolean("enterPipOnAppBackground")
            }
        }
    }
    return config
}
