package com.ixsafen.blazesdk.delegates.models

import androidx.annotation.Keep

/**
 * Something that happened in a player, told to the app.
 */
@Keep
sealed class BlazePlayerEvent : java.io.Serializable {
    @Keep
    data class OnStoryStart(val params: OnStoryStartParams) : BlazePlayerEvent()

    @Keep
    data class OnMomentStart(val params: OnMomentStartParams) : BlazePlayerEvent()

    @Keep
    data class OnVideoStart(val params: OnVideoStartParams) : BlazePlayerEvent()
}

@Keep
data class OnStoryStartParams(val storyId: String) : java.io.Serializable

/**
 * @property momentIndex The moment's place in the player's list.
 * @property momentsCount How many moments the list holds.
 */
@Keep
data class OnMomentStartParams(val momentId: String, val momentIndex: Int, val momentsCount: Int) : java.io.Serializable

@Keep
data class OnVideoStartParams(val videoId: String) : java.io.Serializable
