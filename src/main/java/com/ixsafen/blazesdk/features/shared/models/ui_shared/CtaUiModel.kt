package com.ixsafen.blazesdk.features.shared.models.ui_shared

import androidx.annotation.Keep
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType

/**
 * A call-to-action button: what its link is ([type], [url]), its text and colours (RGBA hex), and
 * how it behaves ([behavior]).
 */
@Keep
data class CtaUiModel(
    val type: BlazeCTAActionType,
    val text: String,
    val url: String,
    val backgroundColor: String = "#FFFFFF",
    val textColor: String = "#000000",
    val behavior: CtaBehavior? = null,
)

/** How a CTA appears ([animation]) and whether a swipe up acts as its tap. */
@Keep
data class CtaBehavior(
    val animation: CtaAnimationType? = null,
    val isSwipeUpEnabled: Boolean = false,
)

@Keep
enum class CtaAnimationType { GROW }
