package com.ixsafen.blazesdk.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.cast.BroadcastEventHandler
import com.ixsafen.blazesdk.analytics.enums.WidgetType
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.players.PlayerBroadcastReceiver
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.ErrorDomain
import com.ixsafen.blazesdk.shared.results.FailedFetchingContentError
import com.ixsafen.blazesdk.shared.results.NoAvailableContentError
import com.ixsafen.blazesdk.style.widgets.BlazeViewType
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemCustomMapping
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyleOverrides
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediacache.PrefetchManager
import model.WidgetItem
import widget.WidgetAdapter

/**
 * What the stories, moments and videos widgets share: a list of items laid out by the widget's
 * layout manager and decoration, loaded from the content API for the widget's data source and
 * reported to its delegate, and fetched ahead as the widget's caching level says; a tap on an
 * item opens its player, whose events the widget's receiver hears while the widget is attached.
 */
abstract class BlazeBaseWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    var widgetLayout: BlazeWidgetLayout = BlazeWidgetLayout()

    abstract val widgetType: WidgetType
    abstract val itemDecoration: RecyclerView.ItemDecoration
    abstract val widgetLayoutManager: RecyclerView.LayoutManager
    protected abstract val playerType: BlazePlayerType

    protected var dataSource: BlazeDataSourceType? = null
    protected var widgetId: String? = null
    protected var delegate: BlazeWidgetDelegate? = null
    protected var shouldOrderByReadStatus: Boolean = true
    var cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT
        protected set
    private var perItemStyleOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides> = emptyMap()
    private var items: List<WidgetItem> = emptyList()
    private var loadJob: Job? = null
    private val recyclerView = RecyclerView(context)
    private var receiver: PlayerBroadcastReceiver? = null

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The widget's items fetched for [dataSource], or the failure of the fetch. */
    protected abstract suspend fun fetchItems(dataSource: BlazeDataSourceType): Result<List<WidgetItem>>

    /** Opens the widget's player at [startingItemId], or at its first item. */
    protected abstract fun openPlayer(startingItemId: String?)

    protected fun initialize(
        widgetLayout: BlazeWidgetLayout,
        dataSource: BlazeDataSourceType,
        cachingLevel: BlazeCachingLevel,
        widgetId: String,
        delegate: BlazeWidgetDelegate,
        shouldOrderByReadStatus: Boolean,
        perItemStyleOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides>,
    ) {
        this.widgetLayout = widgetLayout
        this.dataSource = dataSource
        this.cachingLevel = cachingLevel
        this.widgetId = widgetId
        this.delegate = delegate
        this.shouldOrderByReadStatus = shouldOrderByReadStatus
        this.perItemStyleOverrides = perItemStyleOverrides
        if (isAttachedToWindow) registerReceiver()
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = widgetLayoutManager
            recyclerView.addItemDecoration(itemDecoration)
        }
        updateWidgetLayout(widgetLayout)
        loadData(isSilentRefresh = false)
    }

    fun updateWidgetLayout(widgetLayout: BlazeWidgetLayout) {
        this.widgetLayout = widgetLayout
        val margins = widgetLayout.margins
        recyclerView.setPaddingRelative(margins.start.toPx, margins.top.toPx, margins.end.toPx, margins.bottom.toPx)
        recyclerView.clipToPadding = false
        showItems(items)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerReceiver()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        receiver?.let { BroadcastEventHandler.unregister(context, it) }
        receiver = null
    }

    /** The players the widget opens tell their events to its delegate through a receiver for its id. */
    private fun registerReceiver() {
        if (receiver != null) return
        receiver = PlayerBroadcastReceiver(widgetId ?: return, delegate ?: return, ErrorDomain.ENTRY_POINT, null)
            .also { BroadcastEventHandler.register(context, it) }
    }

    /** Opens the player with the widget's content from its first item. */
    fun play() = openPlayer(null)

    fun reloadData(isSilentRefresh: Boolean) = loadData(isSilentRefresh)

    fun updateDataSource(dataSource: BlazeDataSourceType, isSilentRefresh: Boolean) {
        this.dataSource = dataSource
        loadData(isSilentRefresh)
    }

    fun updateOverrideStyles(
        perItemStyleOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides>,
        shouldUpdateUi: Boolean,
    ) {
        this.perItemStyleOverrides = perItemStyleOverrides
        if (shouldUpdateUi) showItems(items)
    }

    /** Draws the items again with the present layout and overrides. */
    fun updateWidgetsUi() = showItems(items)

    /**
     * Fetches the items of the data source. A load that isn't silent empties the widget and
     * reports its start first; either reports its end: the count shown, or no content, or the
     * failure (a failed silent load keeps the items shown). Unread items come first when the
     * widget orders by read status; at most the layout's maximum are shown.
     */
    private fun loadData(isSilentRefresh: Boolean) {
        val source = dataSource ?: return
        loadJob?.cancel()
        if (!isSilentRefresh) {
            showItems(emptyList())
            delegate?.onDataLoadStarted(playerType, widgetId)
        }
        loadJob = BlazeSDK.scope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) { fetchItems(source) }
                .onSuccess { fetched ->
                    val ordered = if (shouldOrderByReadStatus) fetched.sortedBy { it.isRead } else fetched
                    val shown = ordered.take(widgetLayout.maxDisplayItemsCount)
                    showItems(shown)
                    PrefetchManager.prefetch(shown, null, cachingLevel, WidgetItem::id, WidgetItem::thumbnailUrl, WidgetItem::mediaUrls)
                    val result = if (shown.isEmpty()) NoAvailableContentError().toResult() else BlazeResult.Success(Unit)
                    delegate?.onDataLoadComplete(playerType, widgetId, shown.size, result)
                }
                .onFailure { error ->
                    if (!isSilentRefresh) showItems(emptyList())
                    val result = FailedFetchingContentError().also { it.errorMessage = error.message }.toResult()
                    delegate?.onDataLoadComplete(playerType, widgetId, 0, result)
                }
        }
    }

    /** A new adapter with the present layout and overrides shows [items]. */
    private fun showItems(items: List<WidgetItem>) {
        this.items = items
        val adapter = WidgetAdapter(
            containerSizeProvider = { recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom },
            widgetLayout = widgetLayout,
            perItemStyleOverrides = perItemStyleOverrides,
            onWidgetClicked = { item, _ ->
                delegate?.onItemClicked(widgetId, item.id, item.title)
                openPlayer(item.id)
            },
            // Nothing in the widget needs the sizes an item was drawn at.
            onWidgetDrew = { _, _, _, _, _ -> },
            accessibilityIdentifierPrefix = widgetId ?: widgetType.name,
            blazeViewType = if (widgetType == WidgetType.GRID) BlazeViewType.GRID_VIEW else BlazeViewType.ROW_VIEW,
            widgetId = widgetId.orEmpty(),
        )
        recyclerView.adapter = adapter
        adapter.submitList(items)
    }

    /** The answer of a player that can't open is only logged: the widget's delegate hears from the players. */
    protected val logPlayResult: (BlazeResult<Unit>) -> Unit = { result ->
        if (result is BlazeResult.Error) Log.w(TAG, "${widgetId}: ${result.message}")
    }

    private companion object {
        const val TAG = "BlazeWidget"
    }
}
