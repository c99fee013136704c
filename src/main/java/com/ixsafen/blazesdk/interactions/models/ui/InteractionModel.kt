package com.ixsafen.blazesdk.interactions.models.ui

import androidx.annotation.Keep
import interactionbounds.InteractionBounds

/**
 * An interactive overlay of a page (a web page at [htmlUrl] given [initData]), placed by [bounds],
 * else by its offsets and sizes as fractions of the page's media.
 */
@Keep
data class InteractionModel(
    val id: String,
    val htmlUrl: String,
    val initData: String? = null,
    val designOverrides: String? = null,
    val userAnswer: String? = null,
    val startOffset: Float = 0f,
    val topOffset: Float = 0f,
    val relativeWidth: Float = 1f,
    val relativeHeight: Float = 1f,
    val bounds: InteractionBounds? = null,
)
