/*
 * Hosts a native widget view inside a React Native view and connects the two in both directions.
 * On attach to a window it adds a child built by the subclass, and on detach it removes that
 * child. JS props and commands set the data source, the caching level and style maps, and run
 * refresh, load and item-style updates through the abstract methods. Every widget delegate
 * callback becomes a React event tagged with this view's id. Style maps pass through Gson into
 * React-side models before they are merged onto the native layout.
 */
package com.ixsafen.rtnblazesdk.base

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View

import androidx.core.view.doOnPreDraw

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.extentions.blazeDeepCopy
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemCustomMapping
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyleOverrides
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.rtnblazesdk.CachingLevelHolder
import com.ixsafen.rtnblazesdk.customization.BlazeReactWidgetItemCustomMapping
import com.ixsafen.rtnblazesdk.customization.BlazeReactWidgetItemStyleOverrides
import com.ixsafen.rtnblazesdk.utils.parsing.GsonUtils
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event

import app.blaze.style.BlazeStyleOverridesMapper
import app.blaze.style.applyLayout

import app.blaze.events.WidgetCtaClickEvent
import app.blaze.events.WidgetCustomActionButtonEvent
import app.blaze.events.WidgetDataLoadCompletedEvent
import app.blaze.events.WidgetDataLoadStartedEvent
import app.blaze.events.WidgetHeightChangedEvent
import app.blaze.events.WidgetItemClickedEvent
import app.blaze.events.WidgetOnPlayerEventTriggeredEvent
import app.blaze.events.WidgetOnTriggerPlayerBodyTextLinkEvent
import app.blaze.events.WidgetPlayerDidAppearEvent
import app.blaze.events.WidgetPlayerDismissedEvent

import app.rn.bridge.cachingLevelForName
import app.rn.bridge.getBooleanOrNull
import app.rn.bridge.isNotEmpty
import app.rn.bridge.parseDataSource

import unnamed.BlazeReactWidgetLayout

abstract class BaseWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BlazeReactSizeFixingFrameLayout(context, attrs, defStyleAttr) {

  var widgetView: View? = null
  /**
   * Set by setDataSourceTypeFromMap or handleSetDataSource. It is read only when the child is
   * first about to draw, or by handleSetDataSource when it loads.
   */
  private var dataSourceType: BlazeDataSourceType? = null
  /**
   * Raw name from JS, resolved through cachingLevel.
   */
  var reactCachingLevel: String? = null
  var perItemStyleOverridesReadableMap: ReadableMap? = null
  var presetWidgetLayoutString: String? = null
  /**
   * Returned to the SDK by onTriggerCTA after the CTA event is sent.
   */
  var appOverridesCTAHandling: Boolean = false
  var reactWidgetLayoutStyleMap: ReadableMap? = null
  var reactWidgetPlayerStyleMap: ReadableMap? = null
  /**
   * Base layout for per-item style overrides. While it is null, handleItemStyleOverrides does
   * nothing.
   */
  var nativeWidgetLayout: BlazeWidgetLayout? = null
  var reactWidgetPlaybackConfigurationMap: ReadableMap? = null
  var shouldOrderWidgetByReadStatus: Boolean = true

  /**
   * Resolves the caching level in this order: first the JS name if cachingLevelForName maps it,
   * then the value held in CachingLevelHolder, then DEFAULT. With no prop and no held value the
   * result is DEFAULT.
   */
  val cachingLevel: BlazeCachingLevel
    get() = reactCachingLevel?.cachingLevelForName()
        ?: CachingLevelHolder.cachingLevel
        ?: BlazeCachingLevel.DEFAULT

  companion object {}

  /**
   * The height arrives in dp from reportContentHeight, and only when it differs from the last
   * measured value.
   */
  override fun onContentHeightChanged(height: Int) {
    dispatchEvent(
      WidgetHeightChangedEvent(
        surfaceId = UIManagerHelper.getSurfaceId(context),
        viewTag = this.id,
        newHeight = height
      )
    )
  }

  /**
   * Each callback sends exactly one event, using the surface id from the context and this view's
   * id. Only onTriggerCTA and onTriggerPlayerBodyTextLink return values to the SDK.
   */
  val widgetDelegate: BlazeWidgetDelegate = object : BlazeWidgetDelegate {
    override fun onItemClicked(sourceId: String?, itemId: String, itemTitle: String) {
      dispatchEvent(
        WidgetItemClickedEvent(
          surfaceId = UIManagerHelper.getSurfaceId(context),
          viewTag = this@BaseWidgetView.id,
          sourceId = sourceId,
          widgetItemId = itemId,
          widgetItemTitle = itemTitle
        )
      )
    }

    override fun onDataLoadComplete(
      playerType: BlazePlayerType,
      sourceId: String?,
      itemsCount: Int,
      result: BlazeResult<Unit>
    ) {
      dispatchEvent(
        WidgetDataLoadCompletedEvent(
          surfaceId = UIManagerHelper.getSurfaceId(context),
          viewTag = this@BaseWidgetView.id,
          playerType = playerType,
          sourceId = sourceId,
          itemsCount = itemsCount,
          result = result
        )
      )
    }

    override fun onDataLoadStarted(playerType: BlazePlayerType, sourceId: String?) {
      dispatchEvent(
        WidgetDataLoadStartedEvent(
          surfaceId = UIManagerHelper.getSurfaceId(context),
          viewTag = this@BaseWidgetView.id,
          playerType = playerType,
          sourceId = sourceId
        )
      )
    }

    override fun onPlayerDidAppear(playerType: BlazePlayerType, sourceId: String?) {
      dispatchEvent(
        WidgetPlayerDidAppearEvent(
          surfaceId = UIManagerHelper.getSurfaceId(context),
          viewTag = this@BaseWidgetView.id,
          playerType = playerType,
          sourceId = sourceId
        )
      )
    }

    override fun onPlayerDidDismiss(playerType: BlazePlayerType, sourceId: String?) {
      dispatchEvent(
        WidgetPlayerDismissedEvent(
          surfaceId = UIManagerHelper.getSurfaceId(context),
          viewTag = this@BaseWidgetView.id,
          playerType = playerType,
          sourceId = sourceId
        )
      )
    }

    override fun onPlayerEventTriggered(
      playerType: BlazePlayerType,
      sourceId: String?,
      event: BlazePlayerEvent
    ) {
      dispatchEvent(
        WidgetOnPlayerEventTriggeredEvent(
          surfaceId = UIManagerHelper.getSurfaceId(context),
          viewTag = this@BaseWidgetView.id,
          playerType = playerType,
          sourceId = sourceId,
          event = event
        )
      )
    }

    override fun onTriggerCTA(
      playerType: BlazePlayerType,
      sourceId: String?,
      actionType: BlazeCTAActionType,
      actionParam: String
    ): Boolean {
      dispatchEvent(
        WidgetCtaClickEvent(
          surfaceId = UIManagerHelper.getSurfaceId(context),
          viewTag = this@BaseWidgetView.id,
          playerType = playerType,
          sourceId = sourceId,
          actionType = actionType,
          actionParam = actionParam
        )
      )
      // The answer comes from the prop, not from JS, because dispatchEvent returns nothing the
      // listener could affect.
      return appOverridesCTAHandling
    }

    override fun onTriggerCustomActionButton(
      playerType: BlazePlayerType,
      sourceId: String?,
      customParams: BlazePlayerCustomActionButtonParams
    ) {
      dispatchEvent(
        WidgetCustomActionButtonEvent(
          surfaceId = UIManagerHelper.getSurfaceId(context),
          viewTag = this@BaseWidgetView.id,
          playerType = playerType,
          sourceId = sourceId,
          customParams = customParams
        )
      )
    }

    override fun onTriggerPlayerBodyTextLink(
      playerType: BlazePlayerType,
      sourceId: String?,
      actionParam: String
    ): BlazeLinkActionHandleType {
      dispatchEvent(
        WidgetOnTriggerPlayerBodyTextLinkEvent(
          surfaceId = UIManagerHelper.getSurfaceId(context),
          viewTag = this@BaseWidgetView.id,
          playerType = playerType,
          sourceId = sourceId,
          actionParam = actionParam
        )
      )
      // Returns DEEPLINK on every call, whatever JS does with the event.
      return BlazeLinkActionHandleType.DEEPLINK
    }
  }

  /**
   * Called on every attach, so it must build a new view each time.
   */
  abstract fun createWidgetView(): View
  abstract fun bindDataSource(dataSource: BlazeDataSourceType)
  abstract fun loadDataSource(sourceType: BlazeDataSourceType, isSilentRefresh: Boolean)
  abstract fun refreshWidget(isSilentRefresh: Boolean)
  abstract fun updateItemStyles(
    perItemStyleOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides>,
    shouldUpdateUi: Boolean
  )
  abstract fun resetWidget()
  abstract fun reloadWidget()

  fun updateProps(props: ReactStylesDiffMap) {

  }

  /**
   * Returns null only when the input map is null. Each entry key is a JSON string parsed into
   * BlazeReactWidgetItemCustomMapping, and each value becomes BlazeReactWidgetItemStyleOverrides.
   * Any entry whose key or value fails to parse is logged and dropped.
   */
  fun parseItemStyleOverrides(
    reactPerItemStyleOverrides: ReadableMap?,
    widgetLayout: BlazeWidgetLayout,
    context: Context
  ): Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides>? {
    return reactPerItemStyleOverrides?.let { overrides ->
      val overridesMap = overrides.toHashMap()

      val triplesList = overridesMap.map { (key, value) ->
        val mapping = try {
          GsonUtils.gson().fromJson(key, BlazeReactWidgetItemCustomMapping::class.java)
        } catch (e: Exception) {
          Log.e("GsonUtils", "fromJsonString: $e")
          null
        }
        val reactStyle = value?.let { v ->
          try {
            // Values from toHashMap can be nested maps, so they are encoded back to JSON. A String
            // value is passed to Gson as it is.
            val jsonString = if (v is String) v else GsonUtils.toJsonOrNull(v)
            GsonUtils.gson().fromJson(jsonString, BlazeReactWidgetItemStyleOverrides::class.java)
          } catch (e: Exception) {
            Log.e(
              "GsonUtils",
              "Error deserializing object to type ${BlazeReactWidgetItemStyleOverrides::class.java}: $e"
            )
            null
          }
        }

        // Keeps a pair only when both the mapping and the style parsed.
        mapping?.let { m -> reactStyle?.let { s -> Pair(m, s) } }
      }.filterNotNull()

      // If customMappingKey (one, two, three) is duplicated in JS instance, would take the latest value
      // Group by mapping and take the last overrides for each mapping
      val groupedTriplesList = triplesList.toMap()
      // Each mapping becomes a native BlazeWidgetItemCustomMapping. Its overrides start from
      // blazeDeepCopy copies of the layout's status indicator, image border and badge, then
      // BlazeStyleOverridesMapper applies the React style on top.
      val reactMappingValuesStyleOverridesList = groupedTriplesList.map { (key, value) ->
        Pair(
          BlazeWidgetItemCustomMapping(key.key, key.value),
          BlazeStyleOverridesMapper.map(
            BlazeWidgetItemStyleOverrides(
              statusIndicator = widgetLayout.widgetItemStyle.statusIndicator.blazeDeepCopy(),
              imageBorder = widgetLayout.widgetItemStyle.image.border.blazeDeepCopy(),
              badge = widgetLayout.widgetItemStyle.badge.blazeDeepCopy()
            ),
            value,
            context = context
          )
        )
      }
      // A second toMap, so two React keys that map to an equal native mapping also collapse, and
      // the last one wins.
      reactMappingValuesStyleOverridesList.toMap()
    }
  }

  /**
   * A null map returns widgetLayout unchanged. Otherwise the map is converted to JSON and parsed,
   * and applyLayout receives the result, which is null if either step failed.
   */
  fun mergeWidgetLayout(
    reactWidgetLayout: ReadableMap?,
    widgetLayout: BlazeWidgetLayout,
    context: Context
  ): BlazeWidgetLayout {
    return reactWidgetLayout?.let { layout ->
      val reactWidgetLayoutResult = try {
        // The outer catch covers failure to convert the ReadableMap and the inner catch covers
        // Gson parsing. Both log and give null.
        val reactWidgetLayoutJsonString = GsonUtils.toJsonFromReadableMap(layout)
        try {
          GsonUtils.gson().fromJson(reactWidgetLayoutJsonString, BlazeReactWidgetLayout::class.java)
        } catch (e: Exception) {
          Log.e("GsonUtils", "fromJsonString: $e")
          null
        }
      } catch (e: Exception) {
        Log.e("GsonUtils", "toDataClass: $e")
        null
      }

      widgetLayout.applyLayout(reactWidgetLayoutResult, context)
    } ?: widgetLayout
  }

  /**
   * Native widget View implementation methods
   */
  fun attachWidgetView() {
    // Both the container and the new child fill the parent.
    this.layoutParams = LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.MATCH_PARENT
    )

    // Shadows the property, which is assigned only after the child has been added.
    val widgetView = createWidgetView()

    widgetView.layoutParams = LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.MATCH_PARENT
    )
    addView(widgetView)

    // Bind the current data source once the widget view is about to be drawn
    widgetView.doOnPreDraw {
      // Reads dataSourceType when the pre-draw callback runs, not at attach time, so a source set
      // between attach and first draw is still bound. The callback runs once.
      dataSourceType?.let { bindDataSource(it) }
    }

    this.widgetView = widgetView
  }

  /**
   * Casts the context to ReactContext and looks up the dispatcher for this view's id. If the cast
   * throws or the dispatcher is null, the event is dropped without notice.
   */
  fun dispatchEvent(e: Event<*>) {
    try {
      val reactContext = context as ReactContext
      val eventDispatcher =
        UIManagerHelper.getEventDispatcherForReactTag(reactContext, id)
      eventDispatcher?.dispatchEvent(e)
    } catch (exception: Exception) {
    }
  }

  fun handleRefreshCommand(args: ReadableArray) {
    if (args.isNotEmpty()) {
      // Empty args do nothing. A first argument that getBooleanOrNull cannot read as a boolean
      // means a non-silent refresh.
      val isSilentRefresh = args.getBooleanOrNull(0) ?: false
      refreshWidget(isSilentRefresh)
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Re-attaching after detach builds a fresh child through createWidgetView.
    attachWidgetView()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    detachWidgetView()
  }

  fun detachWidgetView() {
    // Clears the reference so the next attach starts clean.
    widgetView?.let { removeView(it) }
    widgetView = null
  }

  fun setDataSourceTypeFromMap(dataSourceMap: ReadableMap?) {
    // A null map clears the stored source. Nothing is loaded here; the source is bound at the
    // child's first pre-draw.
    dataSourceType = dataSourceMap?.parseDataSource()
  }

  fun handleSetDataSource(args: ReadableArray) {
    // If the first argument is missing or does not parse, nothing changes. Otherwise the source is
    // stored, so a later re-attach binds it, and loaded with the second argument as the silent
    // flag, false by default.
    args.getMap(0)?.parseDataSource()?.let { dataSource ->
      dataSourceType = dataSource
      loadDataSource(dataSource, args.getBooleanOrNull(1) ?: false)
    }
  }

  fun handleItemStyleOverrides(args: ReadableArray) {
    if (args.isNotEmpty()) {
      val customButtonOverridesMap = args.getMap(0)
      nativeWidgetLayout?.let { layout ->
        val customItemStyleOverridesBody = parseItemStyleOverrides(
          reactPerItemStyleOverrides = customButtonOverridesMap,
          widgetLayout = layout,
          context = context
        )

        // Defaults to true when the second argument is absent or not a boolean.
        val shouldUpdateUi = args.getBooleanOrNull(1) ?: true
        customItemStyleOverridesBody?.let {
          updateItemStyles(it, shouldUpdateUi)
        }
      }
    }
  }
}
