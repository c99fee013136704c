package com.ixsafen.blazesdk.features.videos.models.ui;

/**
 * Converts a VideoPlayerViewModel.VideoModel into a VideoPlayerViewModel; implementations define
 * the mapping.
 */
public interface VideoUiMapper {
    VideoPlayerViewModel map(VideoPlayerViewModel.VideoModel videoModel);
}
