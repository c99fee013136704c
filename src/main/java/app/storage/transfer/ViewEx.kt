/*
 * Provides View helpers for a popup menu anchored to the receiver and for inflating a layout that
 * is configured and then attached to a parent.
 */
package app.storage.transfer

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes

fun View.showPopupMenu(
    @MenuRes menuRes: Int,
    handler: (item: MenuItem) -> Boolean
) {
    val menu = PopupMenu(context, this)
    menu.menuInflater.inflate(menuRes, menu.menu)
    menu.setOnMenuItemClickListener { handler(it) }
    menu.show()
}

@Suppress("UNCHECKED_CAST")
fun <T : View> LayoutInflater.inflate(
    @LayoutRes layoutRes: Int, parent: ViewGroup, configure: ((T) -> Unit)? = null
): T {
    // Passing false returns the inflated root rather than the parent, so configure sees the root
    // before it is added.
    val view = inflate(layoutRes, parent, false) as T
    configure?.invoke(view)
    parent.addView(view)
    return view
}
