/*
 * Carries the story id reported when a player story starts, marked ParamsJsonSerializable.
 */
package com.ixsafen.rtnblazesdk.utils

import androidx.annotation.Keep
import serialization.ParamsJsonSerializable

@Keep
data class BlazePlayerEventRTNOnStoryStartParams(
    val storyId: String,
) : ParamsJsonSerializable
