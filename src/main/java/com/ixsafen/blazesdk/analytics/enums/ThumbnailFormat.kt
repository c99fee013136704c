package com.ixsafen.blazesdk.analytics.enums

import androidx.annotation.Keep

/** Whether a widget item showed its still or its animated thumbnail when it was tapped. */
@Keep
enum class ThumbnailFormat { STATIC, ANIMATED }
