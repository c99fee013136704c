/*
 * Registers the moments row view with React Native. The framework calls createViewInstance for
 * each element to build a BlazeMomentsRowView, and getName gives the component name that
 * JavaScript uses.
 */
package com.ixsafen.rtnblazesdk.moments

import com.ixsafen.rtnblazesdk.base.BlazeWidgetViewManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext

@ReactModule(name = BlazeMomentsRowViewManager.NAME)
internal class BlazeMomentsRowViewManager(
    context: ReactApplicationContext?
) : BlazeWidgetViewManager<BlazeMomentsRowView>(context) {

    /**
     * Returns a new row view for each React element, tied to the themed context.
     */
    override fun createViewInstance(context: ThemedReactContext): BlazeMomentsRowView =
        BlazeMomentsRowView(context)

    override fun getName(): String = NAME

    companion object {
        /**
         * Shared by the annotation and getName, so the registered name and the reported name stay
         * the same.
         */
        const val NAME = "RTNBlazeMomentsRowView"
    }
}
