package com.ixsafen.blazesdk.style.shared.models

import androidx.annotation.Keep

/** Placement of an element on both axes. */
@Keep
data class BlazeObjectPositioning(
    var xPosition: BlazeObjectXPosition = BlazeObjectXPosition.START,
    var yPosition: BlazeObjectYPosition = BlazeObjectYPosition.TOP,
)
