package com.ixsafen.blazesdk.features.shared.models.ui_shared

import androidx.annotation.Keep

/** Whether a live stream plays at its live edge or behind it. */
@Keep
enum class BlazeLiveStreamEdgeState { AT_LIVE_EDGE, BEHIND_LIVE }
