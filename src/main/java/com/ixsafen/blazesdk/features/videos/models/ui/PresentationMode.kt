package com.ixsafen.blazesdk.features.videos.models.ui

/**
 * How the videos player presents its videos: each in its own aspect ratio ([multiAspectRatio]),
 * else filling the page.
 */
data class PresentationMode(val multiAspectRatio: Boolean)
