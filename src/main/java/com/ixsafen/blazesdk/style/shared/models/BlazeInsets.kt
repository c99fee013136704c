package com.ixsafen.blazesdk.style.shared.models

import androidx.annotation.Keep

/**
 * Margins or paddings on the four sides; start and end follow the layout direction.
 */
@Keep
data class BlazeInsets(
    var start: BlazeDp = BlazeDp(0),
    var top: BlazeDp = BlazeDp(0),
    var end: BlazeDp = BlazeDp(0),
    var bottom: BlazeDp = BlazeDp(0),
) : java.io.Serializable
