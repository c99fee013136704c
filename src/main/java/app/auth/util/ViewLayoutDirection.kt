package app.auth.util

import android.view.View

/** True when the view lays out from right to left. */
val View.isRtl: Boolean
    get() = layoutDirection == View.LAYOUT_DIRECTION_RTL
