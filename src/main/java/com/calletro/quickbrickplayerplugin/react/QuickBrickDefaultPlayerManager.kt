/*
 * Each prop setter hands its value unchanged to the view, except accessibilityProps and playerId,
 * which are normalized first. Dropping a view runs the view's own teardown before the base class's
 * handling, and the exported constants tie each event name to the prop that receives it.
 */
package com.calletro.quickbrickplayerplugin.react

import com.calletro.quickbrickplayerplugin.api.VideoPlayerEvent
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.LifecycleState
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * Creates the player views of React Native and maps their props; each event of
 * [VideoPlayerEvent] reaches JavaScript through the view's prop of the same name.
 */
class QuickBrickDefaultPlayerManager(private val reactContext: ReactApplicationContext) :
    SimpleViewManager<QuickBrickDefaultPlayerView>() {

    /**
     * JavaScript looks the native component up under this name, so the two must match.
     */
    override fun getName() = NAME

    /** A view's player shows what it plays in the media notification of the player service. */
    override fun createViewInstance(context: ThemedReactContext) =
        QuickBrickDefaultPlayerView(context).also { it.player?.enableNowPlaying(true) }

    /**
     * The view's own teardown runs before the base class's drop handling.
     */
    override fun onDropViewInstance(view: QuickBrickDefaultPlayerView) {
        view.onDetachedFromRN()
        super.onDropViewInstance(view)
    }

    /**
     * Example: onProgress maps to {registrationName: "onProgress"}, so an event sent under that
     * name reaches the onProgress prop; a new enum constant is exported with no further change.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> =
        VideoPlayerEvent.values().associate { it.name to mapOf("registrationName" to it.name) }

    @ReactProp(name = "playableItem")
    fun setPlayableItem(view: QuickBrickDefaultPlayerView, item: ReadableMap) = view.setPlayableItem(item)

    @ReactProp(name = "source")
    fun setSource(view: QuickBrickDefaultPlayerView, source: ReadableMap) = view.setSource(source)

    @ReactProp(name = "resizeMode")
    fun setResizeMode(view: QuickBrickDefaultPlayerView, mode: Int) = view.setResizeMode(mode)

    /**
     * When JavaScript removes these props, React Native calls the setter with the default, so rate
     * goes back to 1 and inline to true.
     */
    @ReactProp(name = "videoRate", defaultFloat = 1f)
    fun setVideoRate(view: QuickBrickDefaultPlayerView, rate: Float) = view.setVideoRate(rate)

    @ReactProp(name = "inline", defaultBoolean = true)
    fun setInline(view: QuickBrickDefaultPlayerView, inline: Boolean) = view.setInline(inline)

    @ReactProp(name = "pipAllowed")
    fun setPiPAllowed(view: QuickBrickDefaultPlayerView, allowed: Boolean) = view.setPiPAllowed(allowed)

    /**
     * A null map becomes empty and null values are dropped; e.g. {label: "Play", hint: null}
     * passes only label.
     */
    @ReactProp(name = "accessibilityProps")
    fun setAccessibilityProps(view: QuickBrickDefaultPlayerView, props: ReadableMap?) =
        view.setAccessibilityProps(props?.toHashMap()?.filterValues { it != null }?.mapValues { it.value!! }.orEmpty())

    @ReactProp(name = "playerId")
    fun setPlayerId(view: QuickBrickDefaultPlayerView, playerId: String?) {
        // A missing id becomes the empty string.
        view.playerId = playerId.orEmpty()
    }

    companion object {
        const val NAME = "QuickBrickDefaultPlayer"

        /** True while React Native's host activity is resumed. */
        @JvmStatic
        fun isAppInForeground(context: ReactContext) = context.lifecycleState == LifecycleState.RESUMED
    }
}
