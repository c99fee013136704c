/*
 * Widget of moments: it keeps the player style and playback configuration given to initWidget,
 * loads its items from the moments repository and opens the moments player at a tapped item. The
 * base widget drives loading and taps through fetchItems and openPlayer. initWidget has to run
 * first, because openPlayer does nothing while the data source or widget id is null.
 */
package com.ixsafen.blazesdk.features.moments.widgets.base

import android.content.Context
import android.util.AttributeSet
import app.remote.error.ApiSuccess
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.moments.models.configuration.BlazeMomentsPlaybackConfiguration
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.exceptions.BlazeException
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemCustomMapping
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyleOverrides
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.blazesdk.widgets.BlazeBaseWidget
import model.WidgetItem
import moments.MomentsRepository

/**
 * A widget of moments; a tap opens the moments player with the widget's style. The playback
 * configuration is kept for the player (null: the SDK's default).
 */
abstract class BlazeBaseMomentsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : BlazeBaseWidget(context, attrs, defStyleAttr, defStyleRes) {

    override val playerType = BlazePlayerType.MOMENTS
    /**
     * Holds the SDK's default moments style until initWidget replaces it.
     */
    private var playerStyle: BlazeMomentsPlayerStyle = BlazeSDK.defaultMomentsPlayerStyle
    var playbackConfiguration: BlazeMomentsPlaybackConfiguration? = null
        private set

    fun initWidget(
        widgetLayout: BlazeWidgetLayout,
        playerStyle: BlazeMomentsPlayerStyle,
        dataSource: BlazeDataSourceType,
        widgetCachingLevel: BlazeCachingLevel,
        widgetName: String,
        shouldPreferUnwatched: Boolean = true,
        delegate: BlazeWidgetDelegate,
        itemStylesOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides> = emptyMap(),
        playbackConfiguration: BlazeMomentsPlaybackConfiguration? = null,
    ) {
        // The style and configuration are stored before initialize, so anything initialize starts
        // already sees them.
        this.playerStyle = playerStyle
        this.playbackConfiguration = playbackConfiguration
        initialize(widgetLayout, dataSource, widgetCachingLevel, widgetName, delegate, shouldPreferUnwatched, itemStylesOverrides)
    }

    /**
     * Each moment becomes a WidgetItem, and its mediaUrl becomes a one-element list, or an empty
     * one when null. Any result other than ApiSuccess becomes a failure whose BlazeException
     * message is that result's toString.
     */
    override suspend fun fetchItems(dataSource: BlazeDataSourceType): Result<List<WidgetItem>> =
        when (val result = MomentsRepository.fetchMoments(dataSource)) {
            is ApiSuccess -> Result.success(result.data.map { WidgetItem(it.id, it.title, it.thumbnailUrl, it.isLive, it.isRead, it.extraInfo, listOfNotNull(it.mediaUrl)) })
            else -> Result.failure(BlazeException(result.toString(), null))
        }

    override fun openPlayer(startingItemId: String?) {
        // Returns without opening a player when the widget has no data source yet.
        val source = dataSource ?: return
        // The widgetId ?: return is evaluated as an argument, so a null widget id also skips the
        // call. The outcome goes to logPlayResult.
        BlazeSDK.playMomentsFromWidget(
            source,
            momentsPlayerStyle = playerStyle,
            shouldOrderContentByReadStatus = shouldOrderByReadStatus,
            startingMomentId = startingItemId,
            widgetId = widgetId ?: return,
            playbackConfiguration = playbackConfiguration,
            completionBlock = logPlayResult,
        )
    }
}
