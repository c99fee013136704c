/*
 * Connects JS widget components to native widget views of type TWidget. Props flow through the
 * ReactProp setters, which store each value on the view, and then updateProperties hands the whole
 * diff to the view's updateProps. JS commands arrive by name, are turned into integer ids through
 * getCommandsMap, and are dispatched by receiveCommand to the view's handlers. Native events
 * travel the other way, with each event name bound to the JS callback prop that receives it.
 */
package com.ixsafen.rtnblazesdk.base

import androidx.annotation.Keep
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * Base view manager for all widget UI components.
 *
 * This class manages the lifecycle of android.view.View instances which in RN are represented by JS components.
 *
 * In addition to returning a short name tag by overriding getName(), the subclass should also override createViewInstance(ThemedReactContext)
 */
abstract class BlazeWidgetViewManager<TWidget : BaseWidgetView>(context: ReactApplicationContext?) : SimpleViewManager<TWidget>() {

    /**
     * Ids are referenced in both getCommandsMap and receiveCommand, so a new command needs a name,
     * an id and a branch in each. Ids must stay distinct, or two names would reach the same
     * branch.
     */
    companion object {
        const val KEY_EVENT_REGISTRATION_NAME = "registrationName"
        const val COMMAND_RELOAD_DATA_ID = 0
        const val COMMAND_UPDATE_DATA_SOURCE_ID = 1
        const val COMMAND_PLAY_WIDGET_ID = 2
        const val COMMAND_UPDATE_OVERRIDE_STYLES_ID = 3
        const val COMMAND_UPDATE_WIDGETS_UI_ID = 4
        const val COMMAND_RELOAD_DATA = "reloadData"
        const val COMMAND_UPDATE_DATA_SOURCE = "updateDataSource"
        const val COMMAND_PLAY_WIDGET = "play"
        const val COMMAND_UPDATE_OVERRIDE_STYLES = "updateOverrideStyles"
        const val COMMAND_UPDATE_WIDGETS_UI = "updateWidgetsUi"
    }

    /**
     * React Native uses this map to turn the command name sent from JS into the id passed to
     * receiveCommand; for example, "updateDataSource" becomes 1. A fresh mutable map is built on
     * every call.
     */
    override fun getCommandsMap(): MutableMap<String, Int> {
        return mutableMapOf(
                COMMAND_RELOAD_DATA to COMMAND_RELOAD_DATA_ID,
                COMMAND_UPDATE_DATA_SOURCE to COMMAND_UPDATE_DATA_SOURCE_ID,
                COMMAND_PLAY_WIDGET to COMMAND_PLAY_WIDGET_ID,
                COMMAND_UPDATE_OVERRIDE_STYLES to COMMAND_UPDATE_OVERRIDE_STYLES_ID,
                COMMAND_UPDATE_WIDGETS_UI to COMMAND_UPDATE_WIDGETS_UI_ID
                                 )
    }

    /**
     * Ids outside 0 to 4 fall through the when and are ignored. Commands 0, 1 and 3 need args, and
     * when args is null they are skipped without any error reaching JS.
     */
    override fun receiveCommand(view: TWidget, commandId: Int, args: ReadableArray?) {
        when (commandId) {
            COMMAND_RELOAD_DATA_ID -> args?.let { view.handleRefreshCommand(it) }
            COMMAND_UPDATE_DATA_SOURCE_ID -> args?.let { view.handleSetDataSource(it) }
            // Play and updateWidgetsUi read no args, so they run even when JS sends none.
            COMMAND_PLAY_WIDGET_ID -> view.reloadWidget()
            COMMAND_UPDATE_OVERRIDE_STYLES_ID -> args?.let { view.handleItemStyleOverrides(it) }
            COMMAND_UPDATE_WIDGETS_UI_ID -> view.resetWidget()
        }
    }

    /**
     * Keys are the event names the native side must dispatch under, and each registrationName is
     * the JS prop that receives that event. React Native delivers direct events only to the
     * component that owns the emitting view.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
        return mapOf(
                "Blaze.WidgetDataLoadStartedEvent" to mapOf(Pair("registrationName", "onWidgetDataLoadStartedInternal")),
                "Blaze.WidgetDataLoadCompletedEvent" to mapOf(Pair("registrationName", "onWidgetDataLoadCompletedInternal")),
                "Blaze.WidgetPlayerDidAppearEvent" to mapOf(Pair("registrationName", "onWidgetPlayerDidAppearInternal")),
                "Blaze.WidgetPlayerDismissedEvent" to mapOf(Pair("registrationName", "onWidgetPlayerDismissedInternal")),
                "Blaze.WidgetItemClickedEvent" to mapOf(Pair("registrationName", "onItemClickedInternal")),
                "Blaze.WidgetCTAClickEvent" to mapOf(Pair("registrationName", "onTriggerCTAInternal")),
                "Blaze.WidgetOnTriggerPlayerBodyTextLinkEvent" to mapOf(Pair("registrationName", "onTriggerPlayerBodyTextLinkInternal")),
                "Blaze.WidgetOnPlayerEventTriggered" to mapOf(Pair("registrationName", "onPlayerEventTriggeredInternal")),
                "Blaze.WidgetCustomActionButtonEvent" to mapOf(Pair("registrationName", "onTriggerCustomActionButtonInternal")),
                "Blaze.WidgetHeightChangedEvent" to mapOf(Pair("registrationName", "onHeightChangedInternal")),
             )
    }

    /**
     * Each setter only stores or parses its value on the view and starts no reload by itself. A
     * removed prop arrives as null, or as false for Boolean props.
     */
    @ReactProp(name = "perItemStyleOverridesInternal")
    @Keep
    fun setPerItemStyleOverrides(view: TWidget, value: ReadableMap?) {
        view.perItemStyleOverridesReadableMap = value
    }

    @ReactProp(name = "dataSource")
    @Keep
    fun setDataSource(view: TWidget, value: ReadableMap?) {
        // Unlike the other map props, the data source map is handed to the view for parsing rather
        // than stored as is.
        view.setDataSourceTypeFromMap(value)
    }

    @ReactProp(name = "appOverridesCTAHandling")
    @Keep
    fun setAppOverridesCTAHandling(view: TWidget, value: Boolean) {
        view.appOverridesCTAHandling = value
    }

    @ReactProp(name = "presetWidgetLayout")
    @Keep
    fun setPresetWidgetLayout(view: TWidget, value: String?) {
        view.presetWidgetLayoutString = value
    }

    @ReactProp(name = "playerStyle")
    @Keep
    fun setPlayerStyle(view: TWidget, value: ReadableMap?) {
        view.reactWidgetPlayerStyleMap = value
    }

    @ReactProp(name = "blazeWidgetLayout")
    @Keep
    fun setBlazeWidgetLayout(view: TWidget, value: ReadableMap?) {
        view.reactWidgetLayoutStyleMap = value
    }

    @ReactProp(name = "shouldOrderWidgetByReadStatus")
    @Keep
    fun setShouldOrderWidgetByReadStatus(view: TWidget, value: Boolean) {
        view.shouldOrderWidgetByReadStatus = value
    }

    @ReactProp(name = "isEmbeddedInScrollView")
    @Keep
    fun setIsEmbeddedInScrollView(view: TWidget, value: Boolean) {
        view.embeddedInScrollView = value
    }

    @ReactProp(name = "cachingLevel")
    @Keep
    fun setCachingLevel(view: TWidget, value: String?) {
        view.reactCachingLevel = value
    }

    @ReactProp(name = "playbackConfiguration")
    @Keep
    fun setPlaybackConfiguration(view: TWidget, value: ReadableMap?) {
        view.reactWidgetPlaybackConfigurationMap = value
    }

    /**
     * super runs every ReactProp setter in the diff first, so by the time updateProps gets the
     * same diff, the view's fields already hold this batch's values.
     */
    override fun updateProperties(viewToUpdate: TWidget, props: ReactStylesDiffMap) {
        super.updateProperties(viewToUpdate, props)
        viewToUpdate.updateProps(props)
    }
}
