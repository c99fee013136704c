package unnamed

import androidx.annotation.Keep

/**
 * The kind of entity a follow button follows: "FirstAvailable", "Team", "Player" or "Property", each but the first with an optional fallback.
 */
@Keep
data class BlazeReactFollowEntityType(
    val type: String?,
    val fallbackType: BlazeReactFollowEntityType?,
)
