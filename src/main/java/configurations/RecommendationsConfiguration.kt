package configurations

/**
 * Which recommendation types the content API serves; a type it doesn't is never requested.
 */
internal data class RecommendationsConfiguration(
    val isSupportForYou: Boolean,
    val isSupportTrending: Boolean
)
