package com.ixsafen.blazesdk.shared

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import app.auth.TokenRepository
import app.auth.util.dispatchOnIO
import app.cast.BroadcastEventHandler
import app.init.ActivityTracker
import app.init.BlazeInitializer
import app.init.BlazeLifecycleObserver
import app.network.ApiServices
import app.queue.UserActivityQueue
import app.useractivity.ActivityFetcher
import app.remote.error.ApiError
import app.remote.error.ApiResult
import app.remote.error.ApiSuccess
import com.ixsafen.blazesdk.ads.banners.BlazeGAMBannerAdsHandler
import com.ixsafen.blazesdk.casting.BlazeCastingManager
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazePlayerEntryPointDelegate
import com.ixsafen.blazesdk.delegates.BlazeSDKDelegate
import com.ixsafen.blazesdk.delegates.models.PlayerBroadcastEventType
import com.ixsafen.blazesdk.features.moments.models.configuration.BlazeMomentsPlaybackConfiguration
import com.ixsafen.blazesdk.features.videos.models.configuration.BlazeVideosPlaybackConfiguration
import com.ixsafen.blazesdk.follow.BlazeFollowEntitiesManager
import com.ixsafen.blazesdk.follow.models.BlazeFollowEntity
import com.ixsafen.blazesdk.initialization.AppLifecycleEvent
import com.ixsafen.blazesdk.initialization.AppPauseEmitLambda
import com.ixsafen.blazesdk.initialization.ConfigFetchLambda
import com.ixsafen.blazesdk.initialization.ConfigRefreshLambda
import com.ixsafen.blazesdk.initialization.SessionSyncLambda
import com.ixsafen.blazesdk.networking.response_handlers.ApiCaller
import com.ixsafen.blazesdk.pip.BlazePipManager
import com.ixsafen.blazesdk.players.PlayerBroadcastReceiver
import com.ixsafen.blazesdk.players.models.enums.PlayerActionType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.results.BlazeError
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.ErrorDomain
import com.ixsafen.blazesdk.shared.results.FailedUpdateUserError
import com.ixsafen.blazesdk.shared.models.BlazeEntryPointTriggerSource
import com.ixsafen.blazesdk.shared.results.UnexpectedErrorResult
import com.ixsafen.blazesdk.shared.results.InvalidDomainError
import com.ixsafen.blazesdk.shared.results.InvalidNotificationBodyError
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixStyle
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle
import com.ixsafen.blazesdk.user_activity.SyncUserActivityLambda
import com.ixsafen.blazesdk.utils.managers.globalCatchCoroutine
import kotlinx.coroutines.launch
import com.ixsafen.blazesdk.user_management.models.responses.UserManagementResponse
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.stories.models.args.StoriesPlayerActivityArgs
import com.ixsafen.blazesdk.features.stories.models.ui.StoryModel
import com.ixsafen.blazesdk.features.stories.models.ui.videoUrls
import com.ixsafen.blazesdk.features.stories.players.ui.StoriesPlayerActivity
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import com.ixsafen.blazesdk.shared.results.FailedFetchingContentError
import com.ixsafen.blazesdk.shared.results.FailedPlayingStoryError
import com.ixsafen.blazesdk.shared.results.NoAvailableContentError
import com.ixsafen.blazesdk.shared.results.FailedPlayingMomentError
import com.ixsafen.blazesdk.features.moments.models.args.MomentsPlayerActivityArgs
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.features.moments.players.ui.MomentsPlayerActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import lornerel.toUiModel
import moments.MomentsRepository
import java.util.concurrent.ConcurrentHashMap
import app.datasource.DataSourceRepositoryImpl
import com.ixsafen.blazesdk.features.videos.models.args.VideosPlayerActivityArgs
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerActivity
import com.ixsafen.blazesdk.shared.results.FailedPlayingVideoError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import mediacache.PrefetchManager

/**
 * The content SDK's facade. It keeps the API key, options, settings, delegates and default
 * configurations it is given; the content API's requests read the settings. [init] fetches the
 * SDK's configuration, the languages and the user's session from the content API.
 *
 * It opens the stories, moments and videos players (play, prepare, append, [dismissCurrentPlayer]),
 * the search screen, and a story from a push notification or a link. The default player styles are
 * kept for the players.
 */
@Keep
object BlazeSDK {
    private const val TAG = "BlazeSDK"

    internal val scope = CoroutineScope(SupervisorJob())

    internal var apiKey: String? = null
        private set

    internal var externalUserId: String? = null
        private set

    /** No external user id: the user's activity is neither uploaded nor fetched. */
    @Volatile
    internal var isAnonymousUser: Boolean = false

    internal val disableUserActivity: Boolean = false

    internal var geoLocation: String? = null
        private set

    internal var preferredLanguage: String? = null
        private set

    internal var cachingSize: Int = 0
        private set

    internal var cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT
        private set

    /**
     * Read by the analytics before each event is sent.
     */
    @Volatile
    internal var doNotTrack: Boolean = false
        private set

    @Volatile
    internal var disableAnalytics: Boolean = false
        private set

    internal var sdkDelegate: BlazeSDKDelegate? = null
        private set

    internal var playerEntryPointDelegate: BlazePlayerEntryPointDelegate? = null

    /** The app's banner ad loader for the stories player's pages; none unless the app sets one. */
    var googleBannerAdHandler: BlazeGAMBannerAdsHandler? = null

    /**
     * The languages the content comes in, as the content API last gave them.
     */
    internal var languages: List<String> = emptyList()
        private set

    internal var application: Application? = null
        private set

    /**
     * The activity in front, else the application.
     */
    internal val currActivityOrApplicationContext: Context?
        get() = ActivityTracker.getCurrentActivity() ?: application

    @Volatile
    private var initialized = false

    /**
     * The receiver of the broadcasts of the players no widget opened, while one is registered.
     */
    private var broadcastReceiver: PlayerBroadcastReceiver? = null

    /**
     * Where the SDK's unexpected throwables end: the log, and the app's delegate as an error.
     */
    internal val globalThrowableCatcher: (Throwable, String?) -> Unit = catcher@{ throwable, message ->
        // A closed player's pending work is cancelled, which is no error.
        if (throwable is CancellationException) return@catcher
        Log.e(TAG, message ?: "Unexpected error", throwable)
        sdkDelegate?.onErrorThrown(UnexpectedErrorResult().also { it.cause = throwable }.toResult())
    }

    internal var defaultVideosPlaybackConfiguration = BlazeVideosPlaybackConfiguration()

    private var defaultMomentsPlaybackConfiguration = BlazeMomentsPlaybackConfiguration.base()

    internal var defaultFenviLixStyle: BlazeFenviLixStyle = BlazeFenviLixStyle.base()
        private set

    internal var defaultMomentsPlayerStyle: BlazeMomentsPlayerStyle = BlazeMomentsPlayerStyle.base()
        private set

    internal var defaultVideosPlayerStyle: BlazeVideosPlayerStyle = BlazeVideosPlayerStyle.base()
        private set

    private val followEntitiesManager = BlazeFollowEntitiesManager()

    private val castingManager = BlazeCastingManager()

    private val pipManager = BlazePipManager()

    internal val followEntitiesInternal: Set<BlazeFollowEntity>?
        get() = followEntitiesManager.followedEntities

    internal fun setApplication(application: Application) {
        this.application = application
    }

    /**
     * Keeps the API key, options and delegates, then fetches the SDK's configuration, the
     * languages and the user's session. [completionBlock] runs on the main thread once all three
     * are had; [errorBlock] gets the first failure (a key the content API refuses, no server).
     */
    @JvmOverloads
    fun init(
        apiKey: String,
        externalUserId: String? = null,
        cachingSize: Int = 0,
        cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT,
        geoLocation: String? = null,
        delegate: BlazeSDKDelegate? = null,
        playerEntryPointDelegate: BlazePlayerEntryPointDelegate? = null,
        completionBlock: () -> Unit = {},
        errorBlock: (BlazeResult.Error) -> Unit = {}
    ) {
        this.apiKey = apiKey
        this.externalUserId = externalUserId
        this.isAnonymousUser = getModifiedProposedExternalUserID(externalUserId.orEmpty()) == null
        this.cachingSize = cachingSize
        this.cachingLevel = cachingLevel
        this.geoLocation = geoLocation
        this.sdkDelegate = delegate
        this.playerEntryPointDelegate = playerEntryPointDelegate
        registerBroadcastReceiver()
        initialized = false
        dispatchOnIO {
            val error = try {
                initialize(externalUserId)
            } catch (t: Throwable) {
                UnexpectedErrorResult().also { it.cause = t }.toResult()
            }
            initialized = error == null
            withContext(Dispatchers.Main) {
                if (error == null) completionBlock() else errorBlock(error)
            }
        }
    }

    private suspend fun initialize(externalUserId: String?): BlazeResult.Error? {
        val config = ConfigFetchLambda().fetch()
        if (config is ApiError) return initError(UnexpectedErrorResult(), config)
        BlazeInitializer.configDeferred.complete(Unit)
        val dependencies = BlazeInitializer.initializeDependencies(externalUserId)
        (dependencies.configResult as? ApiError)?.let { return initError(UnexpectedErrorResult(), it) }
        (dependencies.tokenResult as? ApiError)?.let { return initError(UnexpectedErrorResult(), it) }
        BlazeInitializer.tokenDeferred.complete(Unit)
        BlazeInitializer.initializeWithTimeout()
        dispatchOnIO { initializeSdk() }
        return null
    }

    private fun initError(error: BlazeError, apiError: ApiError): BlazeResult.Error {
        error.errorMessage = apiError.toString()
        return error.toResult()
    }

    fun isInitialized(): Boolean = initialized

    internal suspend fun fetchLanguages(): ApiResult<List<String>> =
        ApiCaller.safeApiCall { ApiServices.appConfigurationsApi.getLanguages() }.also {
            if (it is ApiSuccess) languages = it.data
        }

    /**
     * Opens a session for the user (null: anonymous) and keeps its tokens.
     */
    internal suspend fun setupUserManagement(userId: String?): ApiResult<UserManagementResponse> =
        ApiCaller.safeApiCall { createUserIdRequest(userId) }

    /**
     * Waits until the SDK's configuration is had.
     */
    internal suspend fun fetchSession() = SessionSyncLambda().sync()

    internal suspend fun startConfigRefresh() = ConfigRefreshLambda().refreshConfig()

    /**
     * The app came to the foreground: the user-activity queue starts (its sync uploads what the
     * user did, at the configured interval), and the user's activity is fetched once the
     * configured interval passed since the last fetch. The players' events kept while the app was
     * in the background reach the entry point's delegate before its receiver is registered again.
     */
    internal suspend fun startAppResume() {
        BlazeLifecycleObserver.eventFlow.emit(AppLifecycleEvent.APP_RESUME)
        BlazeInitializer.tokenDeferred.await()
        withContext(Dispatchers.Main) {
            currActivityOrApplicationContext?.let {
                BroadcastEventHandler.handleUnhandledEvents(BroadcastEventHandler.ENTRY_POINT_ID, playerEntryPointDelegate, ErrorDomain.ENTRY_POINT, it)
            }
            registerBroadcastReceiver()
        }
        UserActivityQueue.scope.launch { globalCatchCoroutine() }
        ActivityFetcher.fetchJob = dispatchOnIO { SyncUserActivityLambda()() }
    }

    internal suspend fun emitAppPause() = AppPauseEmitLambda().emitAppPause()

    /** The entry point's delegate hears the players no widget opened, until the app goes to the background. */
    private fun registerBroadcastReceiver() {
        unregisterBroadcastReceiver()
        broadcastReceiver = PlayerBroadcastReceiver(BroadcastEventHandler.ENTRY_POINT_ID, playerEntryPointDelegate, ErrorDomain.ENTRY_POINT, null)
            .also { BroadcastEventHandler.register(application ?: return, it) }
    }

    internal fun unregisterBroadcastReceiver() {
        broadcastReceiver?.let { BroadcastEventHandler.unregister(application ?: return, it) }
        broadcastReceiver = null
    }

    /**
     * Changes the user through [ExternalUserIdChangeHandler]: the previous user's activity is
     * uploaded and cleared, and a session is opened for the new user. The same user again
     * changes nothing.
     */
    @JvmOverloads
    fun setExternalUserId(externalUserId: String?, completionBlock: (BlazeResult<Unit>) -> Unit = {}) {
        dispatchOnIO {
            ExternalUserIdChangeHandler(externalUserId.orEmpty()) { result ->
                if (result is BlazeResult.Success) this@BlazeSDK.externalUserId = getModifiedProposedExternalUserID(externalUserId.orEmpty())
                completionBlock(result)
            }.handle()
        }
    }

    /** The user id a session is opened for: none for a blank one. */
    internal fun getModifiedProposedExternalUserID(externalUserId: String): String? = externalUserId.takeIf { it.isNotBlank() }

    /** After a user change: the new user's activity. */
    internal fun refreshWidgetAndGetUserData() = dispatchOnIO { ActivityFetcher.fetchIfEligible() }

    /**
     * Keeps the geo restriction that each later request carries, and fetches the SDK's
     * configuration for it.
     */
    @JvmOverloads
    fun updateGeoRestriction(geoLocation: String?, completionBlock: (BlazeResult<Unit>) -> Unit = {}) {
        this.geoLocation = geoLocation
        dispatchOnIO {
            val result = when (val config = ConfigFetchLambda().fetch()) {
                is ApiSuccess -> BlazeResult.Success(Unit)
                is ApiError -> initError(UnexpectedErrorResult(), config)
            }
            withContext(Dispatchers.Main) { completionBlock(result) }
        }
    }

    /**
     * Keeps the language that each later request asks the content in.
     */
    fun setPreferredLanguage(language: String?) {
        preferredLanguage = language
    }

    fun setDoNotTrack(doNotTrack: Boolean) {
        this.doNotTrack = doNotTrack
    }

    fun setDisableAnalytics(disableAnalytics: Boolean) {
        this.disableAnalytics = disableAnalytics
    }

    fun getDefaultMomentsPlaybackConfiguration(): BlazeMomentsPlaybackConfiguration = defaultMomentsPlaybackConfiguration

    fun setDefaultMomentsPlaybackConfiguration(configuration: BlazeMomentsPlaybackConfiguration) {
        defaultMomentsPlaybackConfiguration = configuration
    }

    fun getDefaultVideosPlaybackConfiguration(): BlazeVideosPlaybackConfiguration = defaultVideosPlaybackConfiguration

    fun setDefaultVideosPlaybackConfiguration(configuration: BlazeVideosPlaybackConfiguration) {
        defaultVideosPlaybackConfiguration = configuration
    }

    fun setDefaultFenviLixStyle(style: BlazeFenviLixStyle) {
        defaultFenviLixStyle = style
    }

    fun setDefaultMomentsPlayerStyle(style: BlazeMomentsPlayerStyle) {
        defaultMomentsPlayerStyle = style
    }

    fun setDefaultVideosPlayerStyle(style: BlazeVideosPlayerStyle) {
        defaultVideosPlayerStyle = style
    }

    fun getFollowEntitiesManager(): BlazeFollowEntitiesManager = followEntitiesManager

    fun getCastingManager(): BlazeCastingManager = castingManager

    fun getPipManager(): BlazePipManager = pipManager

    /** The stories each open stories player shows, by its key (StoriesPlayerActivityArgs.tags). */
    internal val playerStories = ConcurrentHashMap<String, List<StoryModel>>()

    /** The stories [prepareStories] loaded, by data source, for a later [playStories]. */
    private val preparedStories = ConcurrentHashMap<BlazeDataSourceType, List<StoryModel>>()

    /**
     * Fetches the story [storyId] and opens the stories player on it, at page [pageId] when given;
     * a story the content API doesn't have fails with [FailedPlayingStoryError].
     */
    @JvmOverloads
    fun playStory(
        storyId: String,
        pageId: String? = null,
        fenviLixStyle: BlazeFenviLixStyle = defaultFenviLixStyle,
        entryPointTriggerSource: BlazeEntryPointTriggerSource = BlazeEntryPointTriggerSource.ENTRYPOINT,
        completionBlock: (BlazeResult<Unit>) -> Unit = {}
    ) = openStoriesPlayer(BlazeDataSourceType.Ids(listOf(storyId)), fenviLixStyle, entryPointTriggerSource, false, storyId, pageId, completionBlock)

    /**
     * Opens the stories player on the stories of [dataSource] (those [prepareStories] loaded, else
     * fetched now), unread ones first when [shouldOrderContentByReadStatus], at [startingStoryId].
     */
    @JvmOverloads
    fun playStories(
        dataSource: BlazeDataSourceType,
        fenviLixStyle: BlazeFenviLixStyle = defaultFenviLixStyle,
        entryPointTriggerSource: BlazeEntryPointTriggerSource = BlazeEntryPointTriggerSource.ENTRYPOINT,
        shouldOrderContentByReadStatus: Boolean = true,
        startingStoryId: String? = null,
        completionBlock: (BlazeResult<Unit>) -> Unit = {}
    ) = openStoriesPlayer(dataSource, fenviLixStyle, entryPointTriggerSource, shouldOrderContentByReadStatus, startingStoryId, null, completionBlock)

    /**
     * Opens the stories player for the widget [widgetId], as [playMomentsFromWidget] does the
     * moments player.
     */
    internal fun playStoriesFromWidget(
        dataSource: BlazeDataSourceType,
        fenviLixStyle: BlazeFenviLixStyle,
        shouldOrderContentByReadStatus: Boolean,
        startingStoryId: String?,
        widgetId: String,
        completionBlock: (BlazeResult<Unit>) -> Unit,
    ) {
        openStoriesPlayer(dataSource, fenviLixStyle, BlazeEntryPointTriggerSource.ENTRYPOINT, shouldOrderContentByReadStatus,
            startingStoryId, null, completionBlock, widgetId)
    }

    /**
     * Loads the stories, telling the player's delegate that the load started and completed, and
     * starts StoriesPlayerActivity on them under [sourceId] (the data source's text, unless a
     * widget opened it); [completionBlock] gets the result on the main thread.
     */
    private fun openStoriesPlayer(
        dataSource: BlazeDataSourceType,
        style: BlazeFenviLixStyle,
        triggerSource: BlazeEntryPointTriggerSource,
        orderByReadStatus: Boolean,
        storyId: String?,
        pageId: String?,
        completionBlock: (BlazeResult<Unit>) -> Unit,
        sourceId: String = dataSource.toString(),
    ) = dispatchOnIO {
        BroadcastEventHandler.send(sourceId, BlazePlayerType.STORIES, PlayerBroadcastEventType.DATA_LOAD_STARTED)
        val loaded = preparedStories[dataSource] ?: (loadStories(dataSource) as? ApiSuccess)?.data
        val result = loadResult(loaded, dataSource, storyId, { it.id }, ::FailedPlayingStoryError)
        val stories = loaded.orEmpty()
        BroadcastEventHandler.send(sourceId, BlazePlayerType.STORIES, PlayerBroadcastEventType.DATA_LOAD_COMPLETE, result, stories.size)
        withContext(Dispatchers.Main) {
            val context = currActivityOrApplicationContext
            if (result is BlazeResult.Success && context != null) {
                playerStories[sourceId] = if (orderByReadStatus) stories.sortedBy { it.isRead } else stories
                StoriesPlayerActivity.start(context, StoriesPlayerActivityArgs(
                    style = style, tags = sourceId, storyId = storyId, storyIndex = 0, widgetType = null,
                    stateTracking = false, adsConfigType = null, cachingLevel = cachingLevel,
                    sdkConfiguration = null, sdkExtraConfigData = null, flipHorizontal = false,
                    storyItemToTrack = pageId, storyPlacement = triggerSource
                ))
            }
            completionBlock(result)
        }
    }

    private suspend fun loadStories(dataSource: BlazeDataSourceType): ApiResult<List<StoryModel>> =
        StoriesRepositoryImpl.fetchStories(
            type = dataSource,
            entryId = dataSource.toString(),
            userId = externalUserId.orEmpty(),
            shouldRespectPreviousLoadTimestamp = false
        )

    /**
     * Fetches the moment [momentId] and opens the moments player on it; a moment the content API
     * doesn't have fails with [FailedPlayingMomentError].
     */
    @JvmOverloads
    fun playMoment(
        momentId: String,
        momentsPlayerStyle: BlazeMomentsPlayerStyle = defaultMomentsPlayerStyle,
        entryPointTriggerSource: BlazeEntryPointTriggerSource = BlazeEntryPointTriggerSource.ENTRYPOINT,
        completionBlock: (BlazeResult<Unit>) -> Unit = {}
    ) = openMomentsPlayer(BlazeDataSourceType.Ids(listOf(momentId)), momentsPlayerStyle, entryPointTriggerSource, false, momentId, completionBlock)

    /**
     * Opens the moments player on the moments of [dataSource] (those [prepareMoments] loaded, else
     * fetched now), unread ones first when [shouldOrderContentByReadStatus], at [startingMomentId].
     */
    @JvmOverloads
    fun playMoments(
        dataSource: BlazeDataSourceType,
        momentsPlayerStyle: BlazeMomentsPlayerStyle = defaultMomentsPlayerStyle,
        entryPointTriggerSource: BlazeEntryPointTriggerSource = BlazeEntryPointTriggerSource.ENTRYPOINT,
        shouldOrderContentByReadStatus: Boolean = true,
        startingMomentId: String? = null,
        completionBlock: (BlazeResult<Unit>) -> Unit = {}
    ) = openMomentsPlayer(dataSource, momentsPlayerStyle, entryPointTriggerSource, shouldOrderContentByReadStatus, startingMomentId, completionBlock)

    /** The moments each open moments player shows, by its source id; appended moments join them. */
    private val playerMoments = ConcurrentHashMap<String, MutableStateFlow<List<MomentModel>>>()

    /** The source ids of the moments players on screen (MomentsPlayerFragment). */
    internal val openMomentsPlayers: MutableSet<String> = ConcurrentHashMap.newKeySet()

    internal fun momentsOfPlayer(sourceId: String): MutableStateFlow<List<MomentModel>> =
        playerMoments.getOrPut(sourceId) { MutableStateFlow(emptyList()) }

    /**
     * Opens the moments player for the widget [widgetId]: the player's source id is the widget's,
     * its events go to the widget's receiver, and it plays with the widget's playback
     * configuration, else the default one.
     */
    internal fun playMomentsFromWidget(
        dataSource: BlazeDataSourceType,
        momentsPlayerStyle: BlazeMomentsPlayerStyle,
        shouldOrderContentByReadStatus: Boolean,
        startingMomentId: String?,
        widgetId: String,
        playbackConfiguration: BlazeMomentsPlaybackConfiguration?,
        completionBlock: (BlazeResult<Unit>) -> Unit,
    ) {
        openMomentsPlayer(dataSource, momentsPlayerStyle, BlazeEntryPointTriggerSource.ENTRYPOINT, shouldOrderContentByReadStatus,
            startingMomentId, completionBlock, widgetId, playbackConfiguration ?: defaultMomentsPlaybackConfiguration)
    }

    /** The moments [prepareMoments] loaded, by data source, for a later [playMoments]. */
    private val preparedMoments = ConcurrentHashMap<BlazeDataSourceType, List<MomentModel>>()

    /**
     * Loads the moments, telling the player's delegate that the load started and completed,
     * and starts MomentsPlayerActivity on them under [sourceId] (the data source's text, unless a
     * widget opened it); [completionBlock] gets the result on the main thread.
     */
    private fun openMomentsPlayer(
        dataSource: BlazeDataSourceType,
        style: BlazeMomentsPlayerStyle,
        triggerSource: BlazeEntryPointTriggerSource,
        orderByReadStatus: Boolean,
        momentId: String?,
        completionBlock: (BlazeResult<Unit>) -> Unit,
        sourceId: String = dataSource.toString(),
        playbackConfiguration: BlazeMomentsPlaybackConfiguration = defaultMomentsPlaybackConfiguration,
    ) = dispatchOnIO {
        BroadcastEventHandler.send(sourceId, BlazePlayerType.MOMENTS, PlayerBroadcastEventType.DATA_LOAD_STARTED)
        val loaded = preparedMoments[dataSource] ?: (MomentsRepository.fetchMoments(dataSource) as? ApiSuccess)?.data
        val result = loadResult(loaded, dataSource, momentId, { it.id }, ::FailedPlayingMomentError)
        val moments = loaded.orEmpty()
        BroadcastEventHandler.send(sourceId, BlazePlayerType.MOMENTS, PlayerBroadcastEventType.DATA_LOAD_COMPLETE, result, moments.size)
        withContext(Dispatchers.Main) {
            val context = currActivityOrApplicationContext
            if (result is BlazeResult.Success && context != null) {
                momentsOfPlayer(sourceId).value = if (orderByReadStatus) moments.sortedBy { it.isRead } else moments
                MomentsPlayerActivity.start(context, MomentsPlayerActivityArgs(
                    blazeMomentsPlayerStyle = style, uiSlidesUrl = sourceId, apiSlidesUrl = momentId,
                    deeplinkUrl = null, widgetType = null, widgetDataRetriever = null,
                    blazeMomentsAdsConfigType = null, widgetLayout = null, startFirstSlideForEntry = momentId != null,
                    cachingLevel = cachingLevel, preventAutoAccessibilityText = false,
                    showCloseButtonForAccessibility = false, playerEntryPoint = triggerSource,
                    playerInteractionOptions = playbackConfiguration.toUiModel()
                ))
            }
            completionBlock(result)
        }
    }

    /**
     * Fetches the video [videoId] and opens the videos player on it; a video the content API
     * doesn't have fails with [FailedPlayingVideoError].
     */
    @JvmOverloads
    fun playVideo(
        videoId: String,
        videosPlayerStyle: BlazeVideosPlayerStyle = defaultVideosPlayerStyle,
        entryPointTriggerSource: BlazeEntryPointTriggerSource = BlazeEntryPointTriggerSource.ENTRYPOINT,
        playbackConfiguration: BlazeVideosPlaybackConfiguration = defaultVideosPlaybackConfiguration,
        completionBlock: (BlazeResult<Unit>) -> Unit = {}
    ) = openVideosPlayer(BlazeDataSourceType.Ids(listOf(videoId)), videosPlayerStyle, entryPointTriggerSource, false, videoId, playbackConfiguration, completionBlock)

    /**
     * Opens the videos player on the videos of [dataSource] (those [prepareVideos] loaded, else
     * fetched now), unread ones first when [shouldOrderContentByReadStatus], at [startingVideoId].
     */
    @JvmOverloads
    fun playVideos(
        dataSource: BlazeDataSourceType,
        videosPlayerStyle: BlazeVideosPlayerStyle = defaultVideosPlayerStyle,
        entryPointTriggerSource: BlazeEntryPointTriggerSource = BlazeEntryPointTriggerSource.ENTRYPOINT,
        shouldOrderContentByReadStatus: Boolean = true,
        startingVideoId: String? = null,
        playbackConfiguration: BlazeVideosPlaybackConfiguration = defaultVideosPlaybackConfiguration,
        completionBlock: (BlazeResult<Unit>) -> Unit = {}
    ) = openVideosPlayer(dataSource, videosPlayerStyle, entryPointTriggerSource, shouldOrderContentByReadStatus, startingVideoId, playbackConfiguration, completionBlock)

    /** The videos each open videos player shows, by its source id. */
    private val playerVideos = ConcurrentHashMap<String, MutableStateFlow<List<VideoModel>>>()

    internal fun videosOfPlayer(sourceId: String): MutableStateFlow<List<VideoModel>> =
        playerVideos.getOrPut(sourceId) { MutableStateFlow(emptyList()) }

    /** The videos [prepareVideos] loaded, by data source, for a later [playVideos]. */
    private val preparedVideos = ConcurrentHashMap<BlazeDataSourceType, List<VideoModel>>()

    private suspend fun loadVideos(dataSource: BlazeDataSourceType): Result<List<VideoModel>> =
        DataSourceRepositoryImpl.getVideos(dataSource, dataSource.toString(), "", shouldRefresh = true)

    /**
     * Opens the videos player for the widget [widgetId], as [playMomentsFromWidget] does the
     * moments player.
     */
    internal fun playVideosFromWidget(
        dataSource: BlazeDataSourceType,
        videosPlayerStyle: BlazeVideosPlayerStyle,
        shouldOrderContentByReadStatus: Boolean,
        startingVideoId: String?,
        widgetId: String,
        playbackConfiguration: BlazeVideosPlaybackConfiguration?,
        completionBlock: (BlazeResult<Unit>) -> Unit,
    ) {
        openVideosPlayer(dataSource, videosPlayerStyle, BlazeEntryPointTriggerSource.ENTRYPOINT, shouldOrderContentByReadStatus,
            startingVideoId, playbackConfiguration ?: defaultVideosPlaybackConfiguration, completionBlock, widgetId)
    }

    /**
     * Loads the videos (those [prepareVideos] loaded, else fetched now), telling the player's
     * delegate that the load started and completed, and starts VideoPlayerActivity on them at
     * [videoId], under [sourceId] (the data source's text, unless a widget opened it);
     * [completionBlock] gets the result on the main thread.
     */
    private fun openVideosPlayer(
        dataSource: BlazeDataSourceType,
        style: BlazeVideosPlayerStyle,
        triggerSource: BlazeEntryPointTriggerSource,
        orderByReadStatus: Boolean,
        videoId: String?,
        playbackConfiguration: BlazeVideosPlaybackConfiguration,
        completionBlock: (BlazeResult<Unit>) -> Unit,
        sourceId: String = dataSource.toString(),
    ) = dispatchOnIO {
        BroadcastEventHandler.send(sourceId, BlazePlayerType.VIDEOS, PlayerBroadcastEventType.DATA_LOAD_STARTED)
        val loaded = preparedVideos[dataSource] ?: loadVideos(dataSource).getOrNull()
        val videos = loaded.orEmpty()
        val result = loadResult(loaded, dataSource, videoId, { it.id }, ::FailedPlayingVideoError)
        BroadcastEventHandler.send(sourceId, BlazePlayerType.VIDEOS, PlayerBroadcastEventType.DATA_LOAD_COMPLETE, result, videos.size)
        withContext(Dispatchers.Main) {
            val context = currActivityOrApplicationContext
            if (result is BlazeResult.Success && context != null) {
                videosOfPlayer(sourceId).value = if (orderByReadStatus) videos.sortedBy { it.isRead } else videos
                VideoPlayerActivity.start(context, VideosPlayerActivityArgs(style, sourceId, videoId, playbackConfiguration, triggerSource))
            }
            completionBlock(result)
        }
    }

    /**
     * The result of a player's load: a failed load, an entry [entryId] given that the ids don't bring
     * ([notFound], the player's error), no content, else success.
     */
    private fun <T> loadResult(
        loaded: List<T>?,
        dataSource: BlazeDataSourceType,
        entryId: String?,
        idOf: (T) -> String,
        notFound: () -> BlazeError
    ): BlazeResult<Unit> = when {
        loaded == null -> FailedFetchingContentError().toResult()
        dataSource is BlazeDataSourceType.Ids && entryId != null && loaded.none { idOf(it) == entryId } -> notFound().toResult()
        loaded.isEmpty() -> NoAvailableContentError().toResult()
        else -> BlazeResult.Success(Unit)
    }

    /** The result of a prepare: what was [loaded] is kept by [keep], a failed load is an error. */
    private fun <T> prepared(loaded: List<T>?, keep: (List<T>) -> Unit): BlazeResult<Unit> =
        loaded?.let { keep(it); BlazeResult.Success(Unit) } ?: FailedFetchingContentError().toResult()

    private val screens = BlazeScreens()

    /** The SDK's screens: the search screen ([BlazeScreens.showSearchScreen]). */
    fun getScreens(): BlazeScreens = screens

    /**
     * Loads the stories of [dataSource] ahead, for a later [playStories] of the same source, and
     * prefetches them from [startingStoryId] as the caching level says (their video pages).
     */
    @JvmOverloads
    fun prepareStories(dataSource: BlazeDataSourceType, startingStoryId: String? = null, completionBlock: (BlazeResult<Unit>) -> Unit = {}) =
        dispatchOnIO {
            val loaded = (loadStories(dataSource) as? ApiSuccess)?.data
            loaded?.let { PrefetchManager.prefetch(it, startingStoryId, cachingLevel, StoryModel::id, StoryModel::thumbnailUrl, StoryModel::videoUrls).join() }
            val result = prepared(loaded) { preparedStories[dataSource] = it }
            withContext(Dispatchers.Main) { completionBlock(result) }
        }

    /**
     * Loads the moments of [dataSource] ahead, for a later [playMoments] of the same source, and
     * prefetches them from [startingMomentId] as the caching level says.
     */
    @JvmOverloads
    fun prepareMoments(dataSource: BlazeDataSourceType, startingMomentId: String? = null, completionBlock: (BlazeResult<Unit>) -> Unit = {}) =
        dispatchOnIO {
            val loaded = (MomentsRepository.fetchMoments(dataSource) as? ApiSuccess)?.data
            loaded?.let { PrefetchManager.prefetch(it, startingMomentId, cachingLevel, MomentModel::id, MomentModel::thumbnailUrl) { m -> listOfNotNull(m.mediaUrl) }.join() }
            val result = prepared(loaded) { preparedMoments[dataSource] = it }
            withContext(Dispatchers.Main) { completionBlock(result) }
        }

    /**
     * Loads the videos of [dataSource] ahead, for a later [playVideos] of the same source, and
     * prefetches them from [startingVideoId] as the caching level says.
     */
    @JvmOverloads
    fun prepareVideos(dataSource: BlazeDataSourceType, startingVideoId: String? = null, completionBlock: (BlazeResult<Unit>) -> Unit = {}) =
        dispatchOnIO {
            val loaded = loadVideos(dataSource).getOrNull()
            loaded?.let { PrefetchManager.prefetch(it, startingVideoId, cachingLevel, VideoModel::id, VideoModel::thumbnailUrl) { v -> listOfNotNull(v.mediaUrl) }.join() }
            val result = prepared(loaded) { preparedVideos[dataSource] = it }
            withContext(Dispatchers.Main) { completionBlock(result) }
        }

    /**
     * Adds the moments of [dataSource] that the open moments player of [sourceId] doesn't show yet
     * after its moments; without such a player it fails with [FailedPlayingMomentError].
     */
    @JvmOverloads
    fun appendMomentsToPlayer(
        sourceId: String,
        dataSource: BlazeDataSourceType,
        shouldOrderContentByReadStatus: Boolean = false,
        completionBlock: (BlazeResult<Unit>) -> Unit = {}
    ) = dispatchOnIO {
        val player = playerMoments[sourceId]?.takeIf { sourceId in openMomentsPlayers }
        val loaded = if (player != null) MomentsRepository.fetchMoments(dataSource) else null
        val result: BlazeResult<Unit> = when {
            player == null -> FailedPlayingMomentError().toResult()
            loaded !is ApiSuccess -> FailedFetchingContentError().toResult()
            else -> {
                player.update { current ->
                    val shown = current.map { it.id }.toSet()
                    val added = loaded.data.filter { it.id !in shown }
                    current + if (shouldOrderContentByReadStatus) added.sortedBy { it.isRead } else added
                }
                BlazeResult.Success(Unit)
            }
        }
        withContext(Dispatchers.Main) { completionBlock(result) }
    }

    /** The dismiss actions that the open player activities act on (BasePlayerActivity). */
    internal val dismissPlayerEventFlow = MutableSharedFlow<PlayerActionType>(extraBufferCapacity = PlayerActionType.entries.size)

    /**
     * Closes the player in front: each player activity takes the dismiss action of its own kind.
     */
    fun dismissCurrentPlayer() = PlayerActionType.entries.forEach { dismissPlayerEventFlow.tryEmit(it) }

    /**
     * The story a link of the SDK's form opens: the content's share links
     * (`https://stories.<domain>/<storyId>`: a host whose first label is `stories`, a path of one
     * segment, the story's id); null for any other link.
     */
    private fun linkedStoryId(link: String?): String? {
        val uri = runCatching { java.net.URI(link ?: return null) }.getOrNull() ?: return null
        if (uri.scheme !in setOf("http", "https") || uri.host?.substringBefore('.') != "stories") return null
        return uri.path.orEmpty().trim('/').takeIf { it.isNotEmpty() && '/' !in it }
    }

    /** A push payload is the SDK's when its link (`click_action`, as the app's push messages carry it) is of the SDK's form. */
    fun canHandlePushNotification(payload: Map<String, String>): Boolean = linkedStoryId(payload["click_action"]) != null

    /** Opens the stories player on the story the payload's link names; another payload fails with [InvalidNotificationBodyError]. */
    @JvmOverloads
    fun handlePushNotificationPayload(payload: Map<String, String>, completionBlock: (BlazeResult<Unit>) -> Unit = {}) {
        val storyId = linkedStoryId(payload["click_action"]) ?: return completionBlock(InvalidNotificationBodyError().toResult())
        playStory(storyId, entryPointTriggerSource = BlazeEntryPointTriggerSource.NOTIFICATION, completionBlock = completionBlock)
    }

    fun canHandleUniversalLink(link: String): Boolean = linkedStoryId(link) != null

    /** Opens the stories player on the story the link names; a link of another form fails with [InvalidDomainError]. */
    @JvmOverloads
    fun handleUniversalLink(link: String, completionBlock: (BlazeResult<Unit>) -> Unit = {}) {
        val storyId = linkedStoryId(link) ?: return completionBlock(InvalidDomainError().toResult())
        playStory(storyId, entryPointTriggerSource = BlazeEntryPointTriggerSource.DEEPLINK, completionBlock = completionBlock)
    }
}
