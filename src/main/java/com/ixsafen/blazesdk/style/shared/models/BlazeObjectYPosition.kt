package com.ixsafen.blazesdk.style.shared.models

import androidx.annotation.Keep

/** Vertical placement of an element inside its container. */
@Keep
enum class BlazeObjectYPosition { TOP, CENTER, BOTTOM }
