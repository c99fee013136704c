package units

import android.content.Context

/** Converts between pixels and density-independent pixels with the display's density. */
object DisplayUnits {
    fun pxToDp(context: Context, px: Int): Float = px / context.resources.displayMetrics.density
}
