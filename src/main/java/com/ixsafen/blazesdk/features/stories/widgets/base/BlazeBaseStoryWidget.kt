/*
 * Adapts stories to the base widget: fetchItems asks StoriesRepositoryImpl for the stories of a
 * data source under this widget's id and turns each into a WidgetItem that carries its read status
 * and video URLs, and openPlayer hands the data source, the read-status ordering and the stored
 * player style to BlazeSDK.playStoriesFromWidget. initWidget is meant to run before both: it keeps
 * the style here and passes every other setting to the base initialize.
 */
package com.ixsafen.blazesdk.features.stories.widgets.base

import android.content.Context
import android.util.AttributeSet
import app.remote.error.ApiSuccess
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.stories.models.ui.videoUrls
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.exceptions.BlazeException
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemCustomMapping
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyleOverrides
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.blazesdk.widgets.BlazeBaseWidget
import model.WidgetItem

/**
 * A widget of stories; a tap opens the stories player with the widget's style.
 */
abstract class BlazeBaseStoryWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : BlazeBaseWidget(context, attrs, defStyleAttr, defStyleRes) {

    override val playerType = BlazePlayerType.STORIES
    /**
     * Until initWidget replaces it, the SDK's default stories style is what openPlayer passes.
     */
    private var playerStyle: BlazeFenviLixStyle = BlazeSDK.defaultFenviLixStyle

    fun initWidget(
        widgetLayout: BlazeWidgetLayout,
        playerStyle: BlazeFenviLixStyle,
        dataSource: BlazeDataSourceType,
        cachingLevel: BlazeCachingLevel,
        widgetId: String,
        widgetDelegate: BlazeWidgetDelegate,
        shouldOrderStoriesWidgetByReadStatus: Boolean = true,
        perItemStyleOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides> = emptyMap(),
    ) {
        // initialize takes no player style, so the style is kept here for openPlayer to read on a
        // tap.
        this.playerStyle = playerStyle
        initialize(widgetLayout, dataSource, cachingLevel, widgetId, widgetDelegate, shouldOrderStoriesWidgetByReadStatus, perItemStyleOverrides)
    }

    /**
     * The fetch is keyed by widgetId (an empty string when it is null), so the repository records
     * this widget's data source; a null external user id becomes an empty string. Any result that
     * is not ApiSuccess becomes a failure whose message is the result's toString.
     */
    override suspend fun fetchItems(dataSource: BlazeDataSourceType): Result<List<WidgetItem>> =
        when (val result = StoriesRepositoryImpl.fetchStories(
            dataSource, widgetId.orEmpty(), userId = BlazeSDK.externalUserId.orEmpty(), shouldRespectPreviousLoadTimestamp = false
        )) {
            is ApiSuccess -> Result.success(result.data.map { WidgetItem(it.id, it.title, it.thumbnailUrl, it.isLive, it.isRead, it.extraInfo, it.videoUrls) })
            else -> Result.failure(BlazeException(result.toString(), null))
        }

    override fun openPlayer(startingItemId: String?) {
        // Without a data source a tap does nothing, and the `widgetId ?: return` below likewise
        // leaves openPlayer before the call when the widget has no id.
        val source = dataSource ?: return
        BlazeSDK.playStoriesFromWidget(
            source,
            fenviLixStyle = playerStyle,
            shouldOrderContentByReadStatus = shouldOrderByReadStatus,
            startingStoryId = startingItemId,
            widgetId = widgetId ?: return,
            completionBlock = logPlayResult,
        )
    }
}
