package com.ixsafen.blazesdk.prefetch

/** How a media is fetched ahead: its first seconds, or the first segments of its HLS or DASH variants. */
enum class PlayerSDKMediaType { PROGRESSIVE_VIDEO, HLS_VIDEO, DASH_VIDEO }
