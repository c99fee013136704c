package com.ixsafen.blazesdk.features.videos.models.ui;

import com.ixsafen.blazesdk.features.videos.players.viewmodels.VideoPlayerViewModel;

/**
 * Converts a VideoModel into a VideoPlayerViewModel; implementations define
 * the mapping.
 */
public interface VideoUiMapper {
    VideoPlayerViewModel map(VideoModel videoModel);
}
