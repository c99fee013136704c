/*
 * Loads a widget's videos and opens the videos player when one is tapped. initWidget stores the
 * player style and playback configuration, then passes the layout, data source and the rest to the
 * base widget's initialize. fetchItems gets the data source's videos from the repository, always
 * refreshed, and turns each into a WidgetItem. openPlayer starts the player from the widget with
 * the stored style and configuration, so both must be set through initWidget before a tap for them
 * to apply.
 */
package com.ixsafen.blazesdk.features.videos.widgets.base

import android.content.Context
import android.util.AttributeSet
import app.datasource.DataSourceRepositoryImpl
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.videos.models.configuration.BlazeVideosPlaybackConfiguration
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemCustomMapping
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyleOverrides
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.blazesdk.widgets.BlazeBaseWidget
import model.WidgetItem

/**
 * A widget of videos; a tap opens the videos player with the widget's style and playback
 * configuration (null: the SDK's default).
 */
abstract class BlazeBaseVideosWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : BlazeBaseWidget(context, attrs, defStyleAttr, defStyleRes) {

    override val playerType = BlazePlayerType.VIDEOS
    /**
     * Stays the SDK's default videos style until initWidget replaces it.
     */
    private var playerStyle: BlazeVideosPlayerStyle = BlazeSDK.defaultVideosPlayerStyle
    private var playbackConfiguration: BlazeVideosPlaybackConfiguration? = null

    fun initWidget(
        widgetLayout: BlazeWidgetLayout,
        playerStyle: BlazeVideosPlayerStyle,
        dataSource: BlazeDataSourceType,
        cachingLevel: BlazeCachingLevel,
        widgetName: String,
        shouldOrderWidgetByReadStatus: Boolean = true,
        widgetDelegate: BlazeWidgetDelegate,
        perItemStyleOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides> = emptyMap(),
        playbackConfiguration: BlazeVideosPlaybackConfiguration? = null,
    ) {
        this.playerStyle = playerStyle
        this.playbackConfiguration = playbackConfiguration
        // The style and configuration are stored first, so any player opened after initialization
        // uses them.
        initialize(widgetLayout, dataSource, cachingLevel, widgetName, widgetDelegate, shouldOrderWidgetByReadStatus, perItemStyleOverrides)
    }

    /**
     * A missing widget id or preferred language goes as an empty string. Each WidgetItem's media
     * list holds the video's mediaUrl, or is empty when it has none. A failed Result passes
     * through unmapped.
     */
    override suspend fun fetchItems(dataSource: BlazeDataSourceType): Result<List<WidgetItem>> =
        DataSourceRepositoryImpl.getVideos(dataSource, widgetId.orEmpty(), BlazeSDK.preferredLanguage.orEmpty(), shouldRefresh = true)
            .map { videos -> videos.map { WidgetItem(it.id, it.title, it.thumbnailUrl, it.isLive, it.isRead, it.extraInfo, listOfNotNull(it.mediaUrl)) } }

    override fun openPlayer(startingItemId: String?) {
        // With no data source or no widget id nothing opens: the widgetId elvis below returns from
        // openPlayer before the call is made.
        val source = dataSource ?: return
        BlazeSDK.playVideosFromWidget(
            source,
            videosPlayerStyle = playerStyle,
            shouldOrderContentByReadStatus = shouldOrderByReadStatus,
            startingVideoId = startingItemId,
            widgetId = widgetId ?: return,
            playbackConfiguration = playbackConfiguration,
            completionBlock = logPlayResult,
        )
    }
}
