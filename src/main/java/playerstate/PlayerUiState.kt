package playerstate

/**
 * What a videos page shows over its video: the controls, the CTA, and whether the controls take
 * touches.
 */
data class PlayerUiState(
    val controlsVisible: Boolean,
    val ctaVisible: Boolean,
    val controlsEnabled: Boolean,
)
