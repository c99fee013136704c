package unnamed

import androidx.annotation.Keep

/**
 * Margins in dp; leading and trailing become start and end.
 */
@Keep
data class BlazeReactMargins(
    val top: Int?,
    val bottom: Int?,
    val leading: Int?,
    val trailing: Int?,
)
