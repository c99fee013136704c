/*
 * Fills React Native arrays with serialized player tracks, reads the user agent from the plugin
 * configuration and maps play-when-ready reason codes to event values. Each track is tagged with
 * its position in its own list.
 */
package player.reactnative

import com.calletro.quickbrickplayerplugin.QuickBrickPlayerPlugin
import com.calletro.quickbrickplayerplugin.api.VideoPlayerEvent
import com.calletro.reactnative.utils.obj2rn.ReactNativeSerializer
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import tracks.Track
import tracks.TrackInfo

/**
 * Helper object to map player session data for React Native
 */
internal object PlayerTrackMapper {

    /**
     * Appends to the caller's arrays instead of creating new ones, and indexes restart at 0 for
     * each track type.
     */
    fun pushTracks(
        trackInfo: TrackInfo,
        availableAudio: WritableArray,
        availableText: WritableArray,
        availableVideo: WritableArray
    ) {
        trackInfo.audioTracks.forEachIndexed { i, track ->
            availableAudio.pushMap(trackToMap(i, track))
        }

        trackInfo.textTracks.forEachIndexed { i, track ->
            availableText.pushMap(trackToMap(i, track))
        }

        trackInfo.videoTracks.forEachIndexed { i, track ->
            availableVideo.pushMap(trackToMap(i, track))
        }
    }

    /**
     * Null when the plugin configuration is unset or has no user_agent entry.
     */
    fun getUserAgent(): String? = QuickBrickPlayerPlugin.pluginConfiguration?.get("user_agent")

    // Maps the player's play-when-ready change reason codes to their event names
    fun describeReason(reason: Int) = when (reason) {
        // Any code outside 1 to 5, such as 0, falls to Unknown, and .value returns the enum's
        // value rather than the enum itself.
        1 ->
            VideoPlayerEvent.PlayWhenReadyChangeReason.UserRequest

        2 ->
            VideoPlayerEvent.PlayWhenReadyChangeReason.AudioFocusLoss

        3 ->
            VideoPlayerEvent.PlayWhenReadyChangeReason.AudioBecomingNoisy

        4 ->
            VideoPlayerEvent.PlayWhenReadyChangeReason.Remote

        5 ->
            VideoPlayerEvent.PlayWhenReadyChangeReason.EndOfMediaItem

        else -> VideoPlayerEvent.PlayWhenReadyChangeReason.Unknown
    }.value

    /**
     * The cast throws if the serializer does not return a WritableMap. The index is put after
     * serializing, so it replaces any index key already there.
     */
    fun trackToMap(trackIndex: Int, track: Track) =
        (ReactNativeSerializer.toRN(track) as WritableMap).apply { putInt("index", trackIndex) }
}
