/*
 * Registers the videos grid view with React Native under the name RTNBlazeVideosGridView, which
 * both getName and the ReactModule annotation read from NAME. createViewInstance builds a new
 * BlazeVideosGridView for each themed context, and the remaining view-manager behavior comes from
 * BlazeWidgetViewManager.
 */
package com.ixsafen.rtnblazesdk.videos

import com.ixsafen.rtnblazesdk.base.BlazeWidgetViewManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext

@ReactModule(name = BlazeVideosGridViewManager.NAME)
internal class BlazeVideosGridViewManager(context: ReactApplicationContext?): BlazeWidgetViewManager<BlazeVideosGridView>(context) {

    override fun getName() = NAME

    override fun createViewInstance(context: ThemedReactContext): BlazeVideosGridView {
        return BlazeVideosGridView(context)
    }

    companion object {
        const val NAME = "RTNBlazeVideosGridView"
    }
}
