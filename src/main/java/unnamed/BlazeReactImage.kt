package unnamed

import androidx.annotation.Keep

/**
 * An image the app ships as a drawable; the file name's part before the first dot is the resource name.
 */
@Keep
data class BlazeReactImage(
    val imageName: String?,
)
