package com.calletro.quickbrickplayerplugin.api

/**
 * The events a player view sends to JavaScript, each under its own name, which is also the name
 * of the view's event prop.
 */
enum class VideoPlayerEvent {
    onLoadStart, onLoad, onReadyForDisplay, onProgress, onBuffer, onPlaybackStalled, onResume, onPause,
    onEnd, onError, onSeek, onSeekProcessed, onPlaybackRateChange, onTracksChanged, onAudioBecomingNoisy,
    onFullscreenPlayerWillPresent, onFullscreenPlayerDidPresent, onFullscreenPlayerWillDismiss,
    onFullscreenPlayerDidDismiss, onPiPEnter, onPiPExit, onPiPCloseByUser,
    onAdBreakBegin, onAdBreakEnd, onAdBegin, onAdEnd, onAdError, onAdClicked, onAdTapped, onAdSkipped;

    /** Why playback started or stopped, as the pause and resume events tell it. */
    enum class PlayWhenReadyChangeReason(val value: String) {
        UserRequest("user_request"),
        AudioFocusLoss("audio_focus_loss"),
        AudioBecomingNoisy("audio_becoming_noisy"),
        Remote("remote"),
        EndOfMediaItem("end_of_media_item"),
        Unknown("unknown"),
        Idle("idle"),
        VideoReady("video_ready"),
    }
}
