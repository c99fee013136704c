package unnamed

import androidx.annotation.Keep

/**
 * Images that replace a player button's icon.
 */
@Keep
data class BlazeReactPlayerButtonCustomImageStates(
    val unselectedImage: BlazeReactImage?,
    val selectedImage: BlazeReactImage?,
)
