package com.ixsafen.blazesdk.features.shared.models.ui_shared

import androidx.annotation.Keep

/** The state of a live stream's broadcast. */
@Keep
enum class BlazeLiveStreamStatus { LIVE, UPCOMING, ENDED }
