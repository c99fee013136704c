package com.ixsafen.blazesdk.features.moments.models.ui

import com.ixsafen.blazesdk.features.moments.models.configuration.BlazeMomentsLoopBehavior

/**
 * How the moments player plays each moment: its loop behaviour.
 */
data class MomentsPlaybackUiModel(val loopBehavior: BlazeMomentsLoopBehavior) : java.io.Serializable
