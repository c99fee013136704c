/*
 * Default methods turn player callbacks into JavaScript events: each builds a WritableMap and
 * hands it to sendEvent, which emits it under the event's enum name for the view's id. Millisecond
 * times go through seconds, and time and seekState build the shared payloads that carry
 * currentTime. Implementers supply only playerView and four abstract functions.
 */
package com.calletro.quickbrickplayerplugin.react

import android.view.View
import com.calletro.quickbrickplayerplugin.api.VideoPlayerEvent
import com.calletro.reactnative.utils.ContainersUtil
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * A player as React Native shows it: its props, and the events it sends to JavaScript through the
 * view's event props (times in seconds).
 */
interface QuickBrickPlayer {
    val playerView: View

    fun setPlayableItem(playableObject: ReadableMap)
    fun setInline(enable: Boolean)
    fun setPiPAllowed(allowed: Boolean)
    fun enterPiPIfNecessary()

    /**
     * When the view's context isn't a ReactContext, the event is dropped silently; a null map is
     * sent as an empty one, so JavaScript always receives an object.
     */
    fun sendEvent(event: VideoPlayerEvent, map: WritableMap?) {
        val context = playerView.context as? ReactContext ?: return
        // The event name matches one exported by QuickBrickDefaultPlayerManager, because both come
        // from VideoPlayerEvent.
        context.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(playerView.id, event.name, map ?: Arguments.createMap())
    }

    fun onLoadStart(type: String, sourceURI: String, isNetwork: Boolean) =
        sendEvent(VideoPlayerEvent.onLoadStart, Arguments.createMap().apply {
            putString("type", type)
            putString("uri", sourceURI)
            putBoolean("isNetwork", isNetwork)
        })

    fun onLoad(
        duration: Long,
        currentPosition: Long,
        seekableDuration: Long,
        naturalWidth: Int,
        naturalHeight: Int,
        videoTracks: WritableArray,
        audioTracks: WritableArray,
        textTracks: WritableArray,
        canPlayReverse: Boolean,
    ) = sendEvent(VideoPlayerEvent.onLoad, Arguments.createMap().apply {
        // Example: a duration of 90500 ms arrives as 90.5, and a position of 1000 ms as 1.0.
        putDouble("duration", seconds(duration))
        putDouble("currentTime", seconds(currentPosition))
        putDouble("seekableDuration", seconds(seekableDuration))
        putMap("naturalSize", Arguments.createMap().apply {
            putInt("width", naturalWidth)
            putInt("height", naturalHeight)
        })
        putArray("videoTracks", videoTracks)
        putArray("audioTracks", audioTracks)
        putArray("textTracks", textTracks)
        putBoolean("canPlayReverse", canPlayReverse)
    })

    /**
     * Events without data send an empty map, through sendEvent's null handling.
     */
    fun onReadyForDisplay() = sendEvent(VideoPlayerEvent.onReadyForDisplay, null)

    fun onProgressChange(
        currentTime: Long,
        bufferTime: Long,
        seekableDuration: Long,
        totalDuration: Long,
        isLive: Boolean,
    ) = sendEvent(VideoPlayerEvent.onProgress, Arguments.createMap().apply {
        putDouble("currentTime", seconds(currentTime))
        putDouble("playableDuration", seconds(bufferTime))
        putDouble("seekableDuration", seconds(seekableDuration))
        putDouble("duration", seconds(totalDuration))
        putBoolean("isLive", isLive)
    })

    /**
     * onBuffer, onPlaybackStalled, onResume and onPause all build on time(), adding isBuffering or
     * reason where they have one.
     */
    fun onBuffer(currentPosition: Long, isBuffering: Boolean) =
        sendEvent(VideoPlayerEvent.onBuffer, time(currentPosition).apply { putBoolean("isBuffering", isBuffering) })

    fun onPlaybackStalled(currentPTMillis: Long) =
        sendEvent(VideoPlayerEvent.onPlaybackStalled, time(currentPTMillis))

    fun onResume(currentPTMillis: Long, reason: String) =
        sendEvent(VideoPlayerEvent.onResume, time(currentPTMillis).apply { putString("reason", reason) })

    fun onPause(currentPTMillis: Long, pauseReason: String) =
        sendEvent(VideoPlayerEvent.onPause, time(currentPTMillis).apply { putString("reason", pauseReason) })

    fun onEnd() = sendEvent(VideoPlayerEvent.onEnd, null)

    /**
     * Code and message are nested under error; a Throwable without a message falls back to its
     * toString, which then names its class.
     */
    fun onError(s: String, t: Throwable) = sendEvent(VideoPlayerEvent.onError, Arguments.createMap().apply {
        putMap("error", Arguments.createMap().apply {
            putString("code", s)
            putString("message", t.message ?: t.toString())
        })
    })

    /**
     * The onSeek event carries seekState plus seekTime in seconds; sendSeekProcessed sends the
     * same fields without seekTime.
     */
    fun onSeekStarted(
        contentPosition: Long,
        seekTime: Long,
        contentDuration: Long,
        seekableDuration: Long,
        currentWindowLive: Boolean,
    ) = sendEvent(
        VideoPlayerEvent.onSeek,
        seekState(contentPosition, contentDuration, seekableDuration, currentWindowLive).apply { putDouble("seekTime", seconds(seekTime)) },
    )

    fun sendSeekProcessed(
        contentPosition: Long,
        contentDuration: Long,
        seekableDuration: Long,
        currentWindowLive: Boolean,
    ) = sendEvent(VideoPlayerEvent.onSeekProcessed, seekState(contentPosition, contentDuration, seekableDuration, currentWindowLive))

    /**
     * adInfo is converted first, so any currentTime key inside it is overwritten by the content
     * position in seconds; the event sent is whichever ad event is passed in, e.g. onAdBegin.
     */
    fun sendAdEvent(event: VideoPlayerEvent, adInfo: Map<String, Any?>, contentPosition: Long) =
        sendEvent(event, ContainersUtil.toRN(adInfo).apply { putDouble("currentTime", seconds(contentPosition)) })

    /**
     * The Float is widened to Double, so 1.25 stays exact but 1.1 shows float rounding as about
     * 1.100000023.
     */
    fun onPlaybackRateChange(rate: Float) =
        sendEvent(VideoPlayerEvent.onPlaybackRateChange, Arguments.createMap().apply { putDouble("playbackRate", rate.toDouble()) })

    /**
     * Unlike onLoad, this payload adds the selected index for each list and the isPlayingAd flag.
     */
    fun onTracksChanged(
        videoTracks: WritableArray,
        audioTracks: WritableArray,
        textTracks: WritableArray,
        selectedVideoIndex: Int,
        selectedAudioIndex: Int,
        selectedTextIndex: Int,
        isPlayingAd: Boolean,
    ) = sendEvent(VideoPlayerEvent.onTracksChanged, Arguments.createMap().apply {
        putArray("videoTracks", videoTracks)
        putArray("audioTracks", audioTracks)
        putArray("textTracks", textTracks)
        putInt("selectedVideoIndex", selectedVideoIndex)
        putInt("selectedAudioIndex", selectedAudioIndex)
        putInt("selectedTextIndex", selectedTextIndex)
        putBoolean("isPlayingAd", isPlayingAd)
    })

    fun audioBecomingNoisy() = sendEvent(VideoPlayerEvent.onAudioBecomingNoisy, null)

    fun onFullscreenPlayerWillPresent() = sendEvent(VideoPlayerEvent.onFullscreenPlayerWillPresent, null)
    fun onFullscreenPlayerDidPresent() = sendEvent(VideoPlayerEvent.onFullscreenPlayerDidPresent, null)
    fun onFullscreenPlayerWillDismiss() = sendEvent(VideoPlayerEvent.onFullscreenPlayerWillDismiss, null)
    fun onFullscreenPlayerDidDismiss() = sendEvent(VideoPlayerEvent.onFullscreenPlayerDidDismiss, null)

    /**
     * Floating-point division keeps fractions: 1500 ms gives 1.5, where integer division would
     * give 1.
     */
    private fun seconds(ms: Long) = ms / 1000.0

    /**
     * The base payload for events that report a single position.
     */
    private fun time(ms: Long) = Arguments.createMap().apply { putDouble("currentTime", seconds(ms)) }

    /** Where a seek starts or ends: the position, the durations and whether the content is live. */
    private fun seekState(position: Long, duration: Long, seekableDuration: Long, live: Boolean) = time(position).apply {
        // Durations use the same seconds conversion, so a seekable window of 7200000 ms reports
        // 7200.0.
        putDouble("duration", seconds(duration))
        putDouble("seekableDuration", seconds(seekableDuration))
        putBoolean("isLive", live)
    }
}
