package utils

import android.content.Context
import android.media.AudioManager

/** The device's media volume (0 is silent). */
internal fun Context.getVolume(): Int =
    (getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)
