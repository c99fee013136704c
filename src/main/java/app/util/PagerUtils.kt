package app.util

import androidx.viewpager2.widget.ViewPager2

/** The index of [element], null when the list doesn't hold it. */
fun <T> List<T>.indexOfOrNull(element: T?): Int? = indexOf(element).takeIf { it >= 0 }

/** True while the pager is neither dragged nor settling. */
fun ViewPager2.isPagerIdle(): Boolean = scrollState == ViewPager2.SCROLL_STATE_IDLE
