package playable.ratio

/** A content strategy that picks one aspect ratio among a video's renditions, by its [mode]. */
interface RatioSelectionStrategy : ContentStrategy {
    val mode: Int

    object Mode {
        const val SMALLEST = 1
        const val LARGEST = 2
    }
}
