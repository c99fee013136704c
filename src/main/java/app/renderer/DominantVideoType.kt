package app.renderer

/** What a player mostly plays, which sets how its ExoPlayer buffers ([player.video.VideoPlayerFactory]). */
enum class DominantVideoType {
    BaseMp4Video,
    BaseMp4VideoLoop,
    BaseMultiDynamicMp4Video,
}
