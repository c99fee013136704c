/*
 * Keeps a tabs container in step with a ViewPager2 by tracking whether the pager is scrolling and
 * applying a tab selection once the pager is idle. A selection that arrives mid-scroll is stored
 * in the shared pendingAction reference. It runs when the scroll state returns to idle, and the
 * stored action then clears itself. Applying a selection restyles the host and marks the tab. It
 * shows the tab strip when a container is current, records the new container ID and reports the
 * tab to the delegate.
 */
package app.moments.tabs

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.moments.container.tabs.TabsContainerView
import kotlin.jvm.internal.Ref
import util.isPagerIdle

class TabPageChangeCallback(private val host: TabsContainerView, private val pendingAction: Ref.ObjectRef<(() -> Unit)?>): ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        when (state) {
            ViewPager2.SCROLL_STATE_IDLE -> {
                host.isScrolling = false
                host.binding.tabItemsRV.isUserInputEnabled = true
                // This runs any deferred selection; the stored lambda sets the reference to null,
                // so it fires only once.
                pendingAction.element?.invoke()
            }
            ViewPager2.SCROLL_STATE_DRAGGING, ViewPager2.SCROLL_STATE_SETTLING ->
                host.isScrolling = true
        }
    }

    override fun onPageSelected(position: Int) {
        if (host.binding.tabItemsRV.isPagerIdle()) {
            selectTab(position)
        } else {
            // Defer the selection until the pager has settled.
            pendingAction.element = {
                selectTab(position)
                pendingAction.element = null
            }
        }
    }

    private fun selectTab(position: Int) {
        // With no tabs style, the whole selection is skipped, including the delegate callback.
        val style = TabsContainerView.getTabsStyle(host) ?: return

        host.applyStyle(style)
        host.updateSelectedTab(position)
        // This reads the container ID from before this selection, which is updated a few lines
        // below.
        if (TabsContainerView.getTabsState(host).currentContainerId != null) {
            host.binding.tabItemsTabLayout.visibility = View.VISIBLE
            host.binding.tabsGradient.visibility = View.VISIBLE
            // Mid-scroll, input stays disabled here, and the idle branch above turns it back on.
            if (!host.isScrolling) host.binding.tabItemsRV.isUserInputEnabled = true
        }
        val selectedItem = TabsContainerView.getTabItems(host).getOrNull(position)
        // A missing item or a null containerId leaves the current container unchanged.
        selectedItem?.containerId?.let{
            TabsContainerView.getTabsState(host).currentContainerId = it
        }
        val selectedContainerId = TabsContainerView.getTabItems(host).getOrNull(position)?.containerId
        // A source ID is passed only when the host has a holder, which is cast to
        // TabsSourceIdHolder; otherwise null is passed.
        host.tabsDelegate?.onTabSelected(
            BlazePlayerType.MOMENTS,
            host.sourceIdHolder?.let { (it as TabsSourceIdHolder).container.getSourceIdForTabsDelegate(selectedContainerId) },
            position
        )
    }
}
