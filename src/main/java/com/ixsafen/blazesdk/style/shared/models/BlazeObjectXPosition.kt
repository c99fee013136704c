package com.ixsafen.blazesdk.style.shared.models

import androidx.annotation.Keep

/** Horizontal placement of an element inside its container. */
@Keep
enum class BlazeObjectXPosition { START, CENTER, END }
