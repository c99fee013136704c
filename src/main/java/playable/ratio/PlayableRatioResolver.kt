/*
 * Chooses an aspect ratio for a playable video. It intersects the ratios offered by the content
 * renditions with those offered by the poster renditions, then takes the largest or smallest
 * according to the strategy mode. It rebuilds the ratio state from the renditions that match that
 * ratio. Non-video content, and every case that yields no change, returns the input unchanged.
 */
package playable.ratio

import app.media2.extractUniqueAspectRatios
import app.models.parcel.MediaSource
import app.models.parcel.MediaSource.PlayableMedia
import app.models.parcel.RatioMatcher
import playables.PageContent

/**
 * The strategy must be a RatioSelectionStrategy when a video is resolved, because
 * resolveSessionVideoRatio casts it to that type.
 */
public class PlayableRatioResolver(
    private val strategy: ContentStrategy,
) {
    /**
     * Story pages, moments and ads pass through unchanged. A video gets a copy only when a
     * different ratio resolves; otherwise the same instance is returned.
     */
    public fun resolveAspectRatio(playable: MediaSource): MediaSource =
        when (playable.content) {
            is PageContent.Story, is PageContent.Moment, is PageContent.Ad -> playable
            is PageContent.Video ->
                resolveSessionVideoRatio(playable)?.let { newRatioState -> playable.copy(ratioState = newRatioState) }
                    ?: playable
        }

    /**
     * Returns null to mean keep as is: not a video, empty intersection, no selectable ratio,
     * unchanged ratio, or a missing URL.
     */
    private fun resolveSessionVideoRatio(
        playable: MediaSource,
    ): PlayableMedia? {
        val selectionStrategy = strategy as RatioSelectionStrategy
        val apiEntity = (playable.content as? PageContent.Video)?.video ?: return null

        val contentRatios = apiEntity.renditions.extractUniqueAspectRatios()
        val posterRatios = apiEntity.poster.renditions.extractUniqueAspectRatios()

        // Example: content ratios [16:9, 9:16, 1:1] and poster ratios [9:16, 1:1] give [9:16,
        // 1:1]. An empty intersection becomes null.
        val intersection =
            contentRatios
                .filter { contentRatio -> posterRatios.any { posterRatio -> posterRatio == contentRatio } }
                .takeIf { list -> list.isNotEmpty() }

        if (intersection == null) {
            return null
        }

        val selectedRatio =
            when (selectionStrategy.mode) {
                // Entries whose ratio value is null are dropped before sorting. The first entry
                // under RatioDescending is taken, and any mode other than these two selects
                // nothing.
                RatioSelectionStrategy.Mode.LARGEST -> {
                    intersection
                        .filter { ratio -> ratio.ratio != null }
                        .sortedWith(RatioDescending())
                        .firstOrNull()
                }

                RatioSelectionStrategy.Mode.SMALLEST -> {
                    intersection
                        .filter { ratio -> ratio.ratio != null }
                        .sortedWith(RatioAscending())
                        .firstOrNull()
                }

                else -> null
            } ?: return null

        // A Resolved state gives its ratio through aspectRatio() and a Fallback state through a
        // property. Any other state gives null, so the selected ratio counts as a change.
        val currentRatio =
            when (val currentState = playable.ratioState) {
                is PlayableMedia.Resolved -> currentState.aspectRatio()
                is PlayableMedia.Fallback -> currentState.aspectRatio
                else -> null
            }

        // An equal ratio produces no copy, so resolveAspectRatio returns the same instance.
        if (currentRatio == selectedRatio) return null

        // find takes the first rendition in list order that has the selected ratio.
        val selectedContentRendition =
            apiEntity.renditions.find { rendition -> rendition.aspectRatio == selectedRatio }
        val selectedPosterRendition = apiEntity.poster.renditions.find { rendition -> rendition.aspectRatio == selectedRatio }

        // Both renditions need a URL before buildRatioState is called.
        if (selectedContentRendition?.url == null || selectedPosterRendition?.url == null) {
            return null
        }

        return RatioMatcher.buildRatioState(
            contentRendition = selectedContentRendition,
            posterRendition = selectedPosterRendition,
        )
    }
}
