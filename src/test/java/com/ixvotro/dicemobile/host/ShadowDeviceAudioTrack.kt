package com.ixvotro.dicemobile.host

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's AudioTrack counts each frame written as played at once, even before play(): a
 * track that the player fills while it buffers ends as it starts. Under the host a track plays as
 * a device's does: its head moves with the clock while it plays, up to the frames written, stops
 * on pause and goes back to 0 on flush.
 */
@Implements(AudioTrack::class)
class ShadowDeviceAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var played = 0L
    private var playingSince = -1L

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val written = super.getPlaybackHeadPosition().toLong()
        val now = SystemClock.elapsedRealtimeNanos()
        if (playingSince < 0) return played.toInt()
        val head = played + (now - playingSince) * track.sampleRate / 1_000_000_000
        if (head < written) return head.toInt()
        played = written
        playingSince = now
        return written.toInt()
    }

    @Implementation
    override fun play() {
        super.play()
        if (playingSince < 0) playingSince = SystemClock.elapsedRealtimeNanos()
    }

    @Implementation
    fun pause() {
        played = getPlaybackHeadPosition().toLong()
        playingSince = -1L
        Shadow.directlyOn<Unit, AudioTrack>(track, AudioTrack::class.java, "pause")
    }

    @Implementation
    override fun flush() {
        super.flush()
        played = 0L
        if (playingSince >= 0) playingSince = SystemClock.elapsedRealtimeNanos()
    }
}
