/*
 * Carries the moment id reported when a player moment starts, marked ParamsJsonSerializable.
 */
package com.ixsafen.rtnblazesdk.utils

import androidx.annotation.Keep
import serialization.ParamsJsonSerializable

@Keep
data class BlazePlayerEventRTNOnMomentStartParams(
    val momentId: String,
) : ParamsJsonSerializable
