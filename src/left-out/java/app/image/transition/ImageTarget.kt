package app.image.transition

import android.graphics.drawable.Drawable
import target.DrawableTarget

/** A [DrawableTarget] that exposes the drawable it currently displays. */
interface ImageTarget : DrawableTarget {

    /** The drawable currently displayed by the target. */
    val drawable: Drawable?
}
