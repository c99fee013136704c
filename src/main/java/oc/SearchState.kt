package oc

/** The search screen's states. */
object SearchState {
    /** Which result sections have items: each shows only when it has. */
    data class ResultsState(val stories: Boolean = false, val moments: Boolean = false, val videos: Boolean = false)
}
