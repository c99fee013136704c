package adapters

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.PagerTitleStrip
import androidx.viewpager.widget.ViewPager
import sharedres.TagIds

/**
 * Pages over the views that a pager holds when it is inflated (each X-Ray screen's view), titled
 * by the title tag each view carries.
 */
class DefaultPagerAdapter(pager: ViewPager) : PagerAdapter() {
    private val pages: List<View> = (0 until pager.childCount).map(pager::getChildAt).filter { it !is PagerTitleStrip }

    init {
        pages.forEach(pager::removeView)
    }

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any = pages[position].also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    override fun getPageTitle(position: Int): CharSequence? = pages[position].getTag(TagIds.fragment_title_tag) as? CharSequence
}
