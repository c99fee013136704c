/*
 * Registers the grid view with React Native under NAME, which getName returns. createViewInstance
 * builds a new grid view for each themed context, and the rest comes from BlazeWidgetViewManager.
 */
package com.ixsafen.rtnblazesdk.stories

import com.ixsafen.rtnblazesdk.base.BlazeWidgetViewManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext

/**
 * ViewManager for the Stories Grid widget.
 */
@ReactModule(name = BlazeStoriesGridViewManager.NAME)
class BlazeStoriesGridViewManager(
    context: ReactApplicationContext?,
) : BlazeWidgetViewManager<BlazeStoriesGridView>(context) {
    override fun getName(): String = NAME

    override fun createViewInstance(context: ThemedReactContext): BlazeStoriesGridView =
        BlazeStoriesGridView(context)

    companion object {
        // React Native matches the native component by this exact string.
        const val NAME = "RTNBlazeStoriesGridView"
    }
}
