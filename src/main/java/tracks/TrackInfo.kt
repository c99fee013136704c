package tracks

import android.util.Pair

/** One audio, video or text track as the player lists it; [override] is its group and format. */
data class Track(
    val id: String,
    val name: String?,
    val language: String?,
    val mimeType: String?,
    @Transient val override: Pair<Int, Int>,
)

/** The player's tracks by kind, and the position of the selected one in each list (-1: none). */
data class TrackInfo(
    val audioTracks: List<Track>,
    val textTracks: List<Track>,
    val videoTracks: List<Track>,
    val selectedAudioIndex: Int,
    val selectedTextIndex: Int,
    val selectedVideoIndex: Int,
)
