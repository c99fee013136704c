package unnamed

import androidx.annotation.Keep

/**
 * A font the app ships as a font resource; the file name's part before the first dot is the resource name.
 */
@Keep
data class BlazeReactTitleFont(
    val fontFileName: String?,
)
