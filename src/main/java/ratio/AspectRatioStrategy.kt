package ratio

import playable.ratio.RatioSelectionStrategy

/** Picks a video's aspect ratio by [mode], one of [RatioSelectionStrategy.Mode]. */
class AspectRatioStrategy(override val mode: Int) : RatioSelectionStrategy
