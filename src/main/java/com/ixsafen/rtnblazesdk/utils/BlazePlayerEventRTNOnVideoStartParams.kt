/*
 * Carries the video id reported when a player video starts, marked ParamsJsonSerializable.
 */
package com.ixsafen.rtnblazesdk.utils

import androidx.annotation.Keep
import serialization.ParamsJsonSerializable

@Keep
data class BlazePlayerEventRTNOnVideoStartParams(
    val videoId: String,
) : ParamsJsonSerializable
