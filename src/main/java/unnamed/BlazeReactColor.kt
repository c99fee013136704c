package unnamed

import androidx.annotation.Keep

/**
 * A colour the app ships as a colour resource; the file name's part before the first dot is the resource name.
 */
@Keep
data class BlazeReactColor(
    val colorFileName: String?,
)
