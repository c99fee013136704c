package com.ixsafen.blazesdk.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The way a player is viewed: the mode it moved to ([viewingTransition]) and the mode an event names. */
@Keep
data class AnalyticsPlayerViewingTransitionState(
    @SerializedName("viewing_transition")
    val viewingTransition: PlayerViewingMode? = null,
    @SerializedName("player_viewing_mode")
    val playerViewingMode: PlayerViewingMode? = null,
) {
    enum class PlayerViewingMode { FULL_SCREEN, PIP }
}
