package com.ixsafen.rtnblazesdk

import android.util.Log

import app.blaze.events.PlayerEvent

import app.rn.bridge.cachingLevelForName
import app.rn.bridge.getOptionalBoolean
import app.rn.bridge.parseDataSource
import app.rn.bridge.parseMomentsPlaybackConfiguration
import app.rn.bridge.parseMomentsPlayerStyle
import app.rn.bridge.parseStoryPlayerStyle
import app.rn.bridge.parseVideosPlaybackConfiguration
import app.rn.bridge.parseVideosPlayerStyle

import com.ixsafen.blazesdk.analytics.models.BlazeAnalyticsEvent
import com.ixsafen.blazesdk.delegates.BlazeCastingDelegate
import com.ixsafen.blazesdk.delegates.BlazeCastingState
import com.ixsafen.blazesdk.delegates.BlazeFollowEntitiesDelegate
import com.ixsafen.blazesdk.delegates.BlazePipDelegate
import com.ixsafen.blazesdk.delegates.BlazePipState
import com.ixsafen.blazesdk.delegates.BlazePlayerEntryPointDelegate
import com.ixsafen.blazesdk.delegates.BlazeSDKDelegate
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazeFollowEntityClickedParams
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationResponse
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.external_modules.BlazeExternalModulesBinder
import com.ixsafen.blazesdk.features.moments.models.configuration.BlazeMomentsLoopBehavior
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.models.BlazeEntryPointTriggerSource
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams
import com.ixsafen.rtnblazesdk.shared.BlazeAsyncBridge
import com.ixsafen.rtnblazesdk.shared.BlazeAsyncBridgeModule
import com.ixsafen.rtnblazesdk.shared.getBlazeAsyncBridge
import com.ixsafen.rtnblazesdk.utils.handleResult
import com.ixsafen.rtnblazesdk.utils.parsing.BlazeRTNJsonParsingError
import com.ixsafen.rtnblazesdk.utils.parsing.gson
import com.ixsafen.rtnblazesdk.utils.rejectWith
import com.facebook.proguard.annotations.DoNotStrip
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NoSuchKeyException
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException

/**
 * React Native module for the Blaze SDK on Android.
 *
 * Provides a JavaScript-accessible API surface over the
 * native Blaze SDK functionality for Android, including:
 * - SDK initialization and configuration
 * - Content player presentation (stories, moments, videos)
 * - Follow entities management
 * - Advanced playback features (casting, PiP)
 * - Event handling and delegate management
 *
 * This module implements the delegate pattern to bridge native
 * Android SDK events back to JavaScript via the [PlayerEvent] system.
 *
 * @param context The React Application context for accessing native APIs
 */
class BlazeSdkModule(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    companion object Companion {
        /** The registered module name used by React Native */
        const val NAME = "RTNBlazeSdk"
        internal val TAG = BlazeSdkModule::class.java.simpleName
        // Native -> Global Delegate name
        private const val PLAYBACK_MODIFICATION_METHOD_NAME = "Blaze.GlobalDelegate.playbackModificationHandler"

        // Options key names for init method
        const val KEY_INIT_API_KEY = "apiKey"
        const val KEY_INIT_EXTERNAL_USER_ID = "externalUserId"
        const val KEY_INIT_CACHING_LEVEL = "cachingLevel"
        const val KEY_INIT_CACHING_SIZE = "cachingSize"
        const val KEY_INIT_GEO_LOCATION = "geoLocation"
        const val KEY_INIT_DEFAULT_STORY_PLAYER_STYLE = "defaultFenviLixStyle"
        const val KEY_INIT_DEFAULT_VIDEO_PLAYER_STYLE = "defaultVideosPlayerStyle"
        const val KEY_INIT_DEFAULT_MOMENT_PLAYER_STYLE = "defaultMomentsPlayerStyle"
        const val KEY_INIT_APP_OVERRIDES_CTA_HANDLING = "appOverridesCTAHandling"

        // Options key names for entry points (common across multiple entry points)
        const val KEY_ENTRY_POINT_CONTENT_ID = "entryContentId"
        const val KEY_ENTRY_POINT_SOURCE_ID = "sourceId"
        const val KEY_ENTRY_POINT_PLAYER_THEME = "playerStyle"
        const val KEY_ENTRY_POINT_DATA_SOURCE = "dataSource"
        const val KEY_ENTRY_POINT_PLAYBACK_CONFIGURATION = "playbackConfiguration"

        // Options key names for entry points (unique to certain entry points)
        const val KEY_STORY_OPT_STORY_ID = "storyId"
        const val KEY_STORY_OPT_PAGE_ID = "pageId"
        const val KEY_MOMENT_OPT_MOMENT_ID = "momentId"
        const val KEY_VIDEO_OPT_VIDEO_ID = "videoId"
    }

    // Manager for handling React Native SDK helper functionality
    private val reactNativeSDKHelper = ReactNativeSdkHelper()

    /**
     * Central configuration flag for CTA (Call-to-Action) handling.
     * When true, the app overrides default CTA behavior and handles it manually
     * via JavaScript events.
     *
     * This flag is set during SDK initialization via [init] method.
     */
    private var appOverridesCTAHandling: Boolean = false

    /**
     * Global SDK delegate for core SDK events.
     * Handles general SDK lifecycle events and playback modifications.
     */
    private val globalDelegate = object : BlazeSDKDelegate {

        override fun onErrorThrown(error: BlazeResult.Error) {
            val event = PlayerEvent.ErrorThrown(error)
            sendJsEvent(event)
        }

        override fun onEventTriggered(eventData: BlazeAnalyticsEvent) {
            val event = PlayerEvent.AnalyticEventTriggered(eventData)
            sendJsEvent(event)
        }

        // Every failure path here ends in the unmodified response: no bridge, a bridge of the
        // wrong type, a failed JS call, or an answer that cannot be parsed. The SDK never receives
        // an exception from this handler, so a faulty JS handler leaves playback unchanged rather
        // than blocking it.
        override suspend fun playbackModificationHandler(request: BlazePlaybackModificationRequest): BlazePlaybackModificationResponse {
            // Unmodified response, used when JS is unavailable or fails
            val response = request.response()
            // If no bridge, return request as response.
            val bridge = context.getBlazeAsyncBridge() ?: return response

            return try {
                val timeout = BlazeAsyncBridge.Timeout.DefaultTimeout
                // The async bridge is usable only through BlazeAsyncBridgeModule. Any other
                // implementation throws here and, via the outer catch, falls back to the
                // unmodified response.
                val module = bridge as? BlazeAsyncBridgeModule
                    ?: throw IllegalStateException("BlazeAsyncBridge must be implemented by BlazeAsyncBridgeModule")
                // This suspends until JS answers or the default timeout passes. A timeout surfaces
                // as an exception and so yields the unmodified response.
                val json = module.callJSMethodInternal(PLAYBACK_MODIFICATION_METHOD_NAME, request, timeout)

                // Parse the JS answer into the response type
                try {
                    val typeName = BlazePlaybackModificationResponse::class.simpleName ?: "Unknown"
                    val prefix = "Method '$PLAYBACK_MODIFICATION_METHOD_NAME': "
                    // A null, empty or whitespace-only answer from JS counts as a parsing error,
                    // not as "no change". It still ends in the unmodified response through the
                    // outer catch.
                    if (json.isNullOrBlank()) {
                        throw BlazeRTNJsonParsingError.EmptyOrBlankJson("${prefix}Expected $typeName but JSON was null/empty")
                    }
                    try {
                        // If Gson yields null, for example for a JSON "null" literal, it becomes a
                        // NullResult error instead of an unusable response.
                        gson.fromJson(json, BlazePlaybackModificationResponse::class.java)
                            ?: throw BlazeRTNJsonParsingError.NullResult(prefix + typeName, json)
                    } catch (e: BlazeRTNJsonParsingError) {
                        throw e
                    } catch (e: JsonSyntaxException) {
                        throw BlazeRTNJsonParsingError.InvalidJsonFormat(prefix + json, e)
                    } catch (e: JsonParseException) {
                        throw BlazeRTNJsonParsingError.TypeMismatch(prefix + typeName, json, e)
                    } catch (e: Exception) {
                        throw BlazeRTNJsonParsingError.TypeMismatch(prefix + typeName, json, e)
                    }
                } catch (e: BlazeRTNJsonParsingError) {
                    // Each parsing error is turned into a bridge TypeError that keeps the original
                    // message. The outer catch then logs it and returns the unmodified response.
                    throw BlazeAsyncBridgeModule.BlazeAsyncError.TypeError(
                        "JS method '$PLAYBACK_MODIFICATION_METHOD_NAME' parsing failed: ${e.message}"
                    )
                }
            } catch (err: Exception) {
                // Failures are logged only at debug level, so a JS handler that keeps failing
                // shows up only in debug logs while playback goes on unmodified.
                Log.d(TAG, "Error playbackModificationHandler: ${err.message}")
                response
            }
        }
    }

    /**
     * Player entry point delegate for player lifecycle and interaction events.
     * This delegate handles all events related to Blaze players (Stories, Videos, Moments)
     * and automatically sends them to the JavaScript layer via PlayerEvent.
     */
    private val playerEntryPointDelegate = object : BlazePlayerEntryPointDelegate {

        override fun onDataLoadComplete(
            playerType: BlazePlayerType,
            sourceId: String?,
            itemsCount: Int,
            result: BlazeResult<Unit>
        ) {
            val event = PlayerEvent.DataLoadCompleted(playerType, sourceId, itemsCount, result)
            sendJsEvent(event)
        }

        override fun onDataLoadStarted(playerType: BlazePlayerType, sourceId: String?) {
            val event = PlayerEvent.DataLoadStarted(playerType, sourceId)
            sendJsEvent(event)
        }

        override fun onPlayerDidAppear(playerType: BlazePlayerType, sourceId: String?) {
            val event = PlayerEvent.PlayerDidAppear(playerType, sourceId)
            sendJsEvent(event)
        }

        override fun onPlayerDidDismiss(playerType: BlazePlayerType, sourceId: String?) {
            val event = PlayerEvent.PlayerDidDismiss(playerType, sourceId)
            sendJsEvent(event)
        }

        override fun onPlayerEventTriggered(
            playerType: BlazePlayerType,
            sourceId: String?,
            event: BlazePlayerEvent
        ) {
            // Any Throwable from building or emitting this event is logged and dropped here, so it
            // never propagates back into the SDK's event callback.
            try {
                // The new `event` shadows the parameter, but its initializer still reads the
                // parameter, because a Kotlin local is not in scope inside its own initializer.
                val event = PlayerEvent.TriggerPlayerEventTriggered(playerType, sourceId, event)
                sendJsEvent(event)
            } catch (e: Throwable) {
                Log.e(TAG, "onPlayerEventTriggered: Exception - $e")
            }
        }

        override fun onReadStatusChanged(
            playerType: BlazePlayerType,
            sourceId: String?,
            dataSourceStringRepresentation: String,
            isEntireContentRead: Boolean,
            itemReadStatus: Map<String, Boolean>
        ) {
            val event = PlayerEvent.ReadStatusChanged(
                playerType,
                sourceId,
                dataSourceStringRepresentation,
                isEntireContentRead,
                itemReadStatus
            )
            sendJsEvent(event)
        }

        override fun onTriggerCTA(
            playerType: BlazePlayerType,
            sourceId: String?,
            actionType: BlazeCTAActionType,
            actionParam: String
        ): Boolean {
            val event = PlayerEvent.TriggerCTA(playerType, sourceId, actionType, actionParam)
            sendJsEvent(event)
            // The TriggerCTA event is sent to JS in both cases. The return value only tells the
            // SDK whether to skip its own CTA handling, and comes from the flag set by init; it is
            // false until init sets it.
            return appOverridesCTAHandling
        }

        override fun onTriggerCustomActionButton(
            playerType: BlazePlayerType,
            sourceId: String?,
            customParams: BlazePlayerCustomActionButtonParams
        ) {
            val event = PlayerEvent.TriggerCustomActionButton(playerType, sourceId, customParams)
            sendJsEvent(event)
        }

        override fun onTriggerPlayerBodyTextLink(
            playerType: BlazePlayerType,
            sourceId: String?,
            actionParam: String
        ): BlazeLinkActionHandleType {
            val event = PlayerEvent.TriggerPlayerBodyTextLink(playerType, sourceId, actionParam)
            sendJsEvent(event)
            // The body-text link is always reported to the SDK as DEEPLINK, whatever JS does with
            // the event sent just before.
            return BlazeLinkActionHandleType.DEEPLINK
        }
    }

    /**
     * Follow entities delegate for handling user interactions with follow buttons.
     * Automatically converts native follow events to JavaScript compatible format.
     */
    private val followEntitiesDelegate = object : BlazeFollowEntitiesDelegate {

        override fun onFollowEntityClicked(followEntityParams: BlazeFollowEntityClickedParams) {
            val event = PlayerEvent.FollowEntityClicked(
                followEntityParams.playerType,
                followEntityParams.sourceId,
                followEntityParams.newFollowingState,
                followEntityParams.followEntity.entityId
            )
            sendJsEvent(event)
        }
    }

    /**
     * Casting delegate for handling casting state changes.
     * Provides updates about casting session state to JavaScript.
     */
    private val castingDelegate = object : BlazeCastingDelegate {

        override fun onCastingStateChanged(
            playerType: BlazePlayerType,
            sourceId: String?,
            newState: BlazeCastingState
        ) {
            val event = PlayerEvent.CastingStateChanged(playerType, sourceId, newState)
            sendJsEvent(event)
        }
    }

    /**
     * Picture-in-Picture delegate for handling PiP state transitions.
     */
    private val pipDelegate = object : BlazePipDelegate {

        override fun onPipStateChanged(
            playerType: BlazePlayerType,
            sourceId: String?,
            newState: BlazePipState
        ) {
            val event = PlayerEvent.PiPStateChanged(playerType, sourceId, newState)
            sendJsEvent(event)
        }
    }

    /**
     * Every construction of this module overwrites the binder's helper, so the most recently
     * created module instance wins.
     */
    init {
        // Uses the same helper instance held by this module, so the binder and the module share
        // one helper.
        BlazeExternalModulesBinder.reactNativeSDKHelper = reactNativeSDKHelper
    }

    /**
     * Extracts caching level configuration from the initialization options.
     *
     * @param options The React Native ReadableMap containing initialization parameters
     * @return The BlazeCachingLevel or null if missing
     */
    private fun extractCachingLevel(options: ReadableMap): BlazeCachingLevel? {
        // A null caching-level string gives null here, and init then falls back to
        // BlazeCachingLevel.DEFAULT. A non-null name yields whatever cachingLevelForName returns
        // for it, and a null result from that also falls back.
        return options.getString(KEY_INIT_CACHING_LEVEL)?.let { string -> string.cachingLevelForName() }
    }

    /**
     * Emits a [PlayerEvent] to the React Native JavaScript layer.
     *
     * @param event The PlayerEvent to be sent to JavaScript
     */
    internal fun sendJsEvent(event: PlayerEvent) {
        // Every native event goes through this method; the event name and params come from
        // PlayerEvent, and the JS listeners subscribe by that name.
        context.emitDeviceEvent(event.eventName, event.params)
    }

    /**
     * Sets the app-level CTA handling override flag.
     * A missing parameter leaves the current value unchanged.
     *
     * @param options The React Native ReadableMap containing initialization parameters
     */
    private fun setAppOverrideCtaHandling(options: ReadableMap) {
        try {
            // getBoolean throws NoSuchKeyException when the key is absent, and that is caught
            // below. A later init without the key therefore keeps the previous value instead of
            // resetting it to false. Other exceptions, such as a non-boolean value, reach init's
            // catch and reject its promise.
            appOverridesCTAHandling = options.getBoolean(KEY_INIT_APP_OVERRIDES_CTA_HANDLING)
        } catch (e: NoSuchKeyException) {
            // Parameter missing - leave current value unchanged
        }
    }

    /**
     * Appends additional moments to an existing player view.
     *
     * @param options ReadableMap containing sourceId, dataSource, and optional shouldOrderContentByReadStatus
     * @param promise Promise to resolve with success/failure status
     */
    @ReactMethod
    @DoNotStrip
    fun appendMomentsToPlayer(options: ReadableMap, promise: Promise) {
        try {
            val sourceId = options.getString(KEY_ENTRY_POINT_SOURCE_ID)
            if (sourceId == null) {
                // The rejection happens before any SDK call, so nothing is appended when sourceId
                // is missing.
                promise.rejectWith("Missing $KEY_ENTRY_POINT_SOURCE_ID in appendMomentsToPlayer options")
                return
            }

            val dataSourceMap = options.getMap(KEY_ENTRY_POINT_DATA_SOURCE)
            // A missing dataSource map and one that fails to parse are rejected with the same
            // message, and the SDK is never called in either case.
            val dataSource = dataSourceMap?.parseDataSource()
            if (dataSource == null) {
                promise.rejectWith("Error parsing data source for appendMomentsToPlayer")
                return
            }

            // Here ordering by read status defaults to false, while playMoments, playStories and
            // playVideos default to true when the key is absent.
            val shouldOrderContentByReadStatus = options.getOptionalBoolean("shouldOrderContentByReadStatus") ?: false
            BlazeSDK.appendMomentsToPlayer(
                sourceId = sourceId,
                dataSource = dataSource,
                shouldOrderContentByReadStatus = shouldOrderContentByReadStatus
            ) { result ->
                promise.handleResult(result)
            }
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Checks whether the Blaze SDK can handle a given push notification payload.
     * Provides feedback without actually processing the notification.
     *
     * @param payload ReadableMap containing push notification payload data
     * @param promise Promise to resolve with boolean indicating if SDK can handle the payload
     */
    @ReactMethod
    @DoNotStrip
    fun canHandlePushNotification(payload: ReadableMap, promise: Promise) {
        try {
            @Suppress("UNCHECKED_CAST")
            val payloadHashMap = payload.toHashMap() as HashMap<String, String>
            // Only asks the SDK whether it can handle the payload; nothing is presented. A failure
            // while converting the payload rejects with a parsing message.
            val canHandle = BlazeSDK.canHandlePushNotification(payloadHashMap)
            promise.resolve(canHandle)
        } catch (error: Exception) {
            promise.rejectWith("Error parsing the payload: $error")
        }
    }

    /**
     * Checks whether the Blaze SDK can handle a given universal link URL.
     *
     * @param link The universal link URL to evaluate
     * @param promise Promise to resolve with boolean indicating if SDK can handle the link
     */
    @ReactMethod
    @DoNotStrip
    fun canHandleUniversalLink(link: String, promise: Promise) {
        try {
            val canHandle = BlazeSDK.canHandleUniversalLink(link)
            promise.resolve(canHandle)
        } catch (e: Exception) {
            promise.rejectWith("$e")
        }
    }

    /**
     * Dismisses the currently presented player.
     *
     * @param promise Promise to resolve when dismissal is initiated
     */
    @ReactMethod
    @DoNotStrip
    fun dismissPlayer(promise: Promise) {
        // Resolves true as soon as dismissal is requested, whether or not a player was showing.
        BlazeSDK.dismissCurrentPlayer()
        promise.resolve(true)
    }

    /**
     * Gets the default moments playback configuration.
     *
     * @param promise Promise to resolve with the default moments playback configuration
     */
    @ReactMethod
    @DoNotStrip
    fun getDefaultMomentsPlaybackConfiguration(promise: Promise) {
        try {
            val config = BlazeSDK.getDefaultMomentsPlaybackConfiguration()
            val resultMap = Arguments.createMap()

            // Add loop behavior using exhaustive when
            val loopBehaviorMap = Arguments.createMap()
            // numberOfPlays is present only for loopAndAdvance. For example, LoopAndAdvance with 3
            // plays gives {type: "loopAndAdvance", numberOfPlays: 3}, while InfiniteLoop gives
            // {type: "infiniteLoop"}.
            when (val loopBehavior = config.loopBehavior) {
                is BlazeMomentsLoopBehavior.InfiniteLoop -> {
                    loopBehaviorMap.putString("type", "infiniteLoop")
                }
                is BlazeMomentsLoopBehavior.LoopAndAdvance -> {
                    loopBehaviorMap.putString("type", "loopAndAdvance")
                    loopBehaviorMap.putInt("numberOfPlays", loopBehavior.numberOfPlays)
                }
            }
            resultMap.putMap("loopBehavior", loopBehaviorMap)

            promise.resolve(resultMap)
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Gets the default videos playback configuration.
     *
     * @param promise Promise to resolve with the default videos playback configuration
     */
    @ReactMethod
    @DoNotStrip
    fun getDefaultVideosPlaybackConfiguration(promise: Promise) {
        try {
            val configuration = BlazeSDK.getDefaultVideosPlaybackConfiguration()
            val configurationMap = Arguments.createMap()
            configurationMap.putBoolean("multiAspectRatio", configuration.multiAspectRatio)
            // The JS key is "shouldOpenInLandscape", while the SDK property is
            // shouldOpenOnLandscape; keep this mapping in line with the JS side.
            configurationMap.putBoolean("shouldOpenInLandscape", configuration.shouldOpenOnLandscape)
            
            // Add PiP configuration as a nested object
            val pipConfigurationMap = Arguments.createMap()
            // PiP settings are nested, for example {multiAspectRatio, shouldOpenInLandscape,
            // pipConfiguration: {enterPipOnAppBackground}}.
            pipConfigurationMap.putBoolean("enterPipOnAppBackground", configuration.pip.enterPipOnAppBackground)
            configurationMap.putMap("pipConfiguration", pipConfigurationMap)
            
            promise.resolve(configurationMap)
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Resolves with an array of entity ID strings only; no other entity fields reach JS.
     */
    @ReactMethod
    @DoNotStrip
    fun getFollowedEntities(promise: Promise) {
        try {
            val entities = BlazeSDK.getFollowEntitiesManager().getFollowedEntities()
            val entitiesArray = Arguments.createArray()
            entities.forEach { entity ->
                entitiesArray.pushString(entity.entityId)
            }
            promise.resolve(entitiesArray)
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Returns the name of the React Native module for JavaScript reference.
     */
    override fun getName(): String {
        // Must match the module name used on the JS side, or JS cannot find this module.
        return NAME
    }

    /**
     * Handles push notification payload.
     *
     * @param payload The push notification payload as a ReadableMap.
     * @param promise A JavaScript Promise to be resolved or rejected based on the result.
     */
    @ReactMethod
    @DoNotStrip
    fun handleNotificationPayload(payload: ReadableMap, promise: Promise) {
        try {
            @Suppress("UNCHECKED_CAST")
            val payloadHashMap = payload.toHashMap() as HashMap<String, String>
            // The payload is converted to a map of strings before being passed on, and the promise
            // is settled by the SDK's result callback.
            BlazeSDK.handlePushNotificationPayload(payloadHashMap) { result ->
                promise.handleResult(result)
            }
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Handles universal link.
     *
     * @param link The URL to process.
     * @param promise A JavaScript Promise to be resolved or rejected based on the result.
     */
    @ReactMethod
    @DoNotStrip
    fun handleUniversalLink(link: String, promise: Promise) {
        try {
            BlazeSDK.handleUniversalLink(link) { result ->
                promise.handleResult(result)
            }
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }
    
    /**
     * Initializes the Blaze SDK with the given configuration parameters.
     *
     * This method sets up the SDK, configures caching, delegates
     * and default player styles.
     * It must be called before any other SDK methods.
     *
     * @param options ReadableMap containing all initialization parameters:
     *        - apiKey (String): Required API key
     *        - externalUserId (String?): Optional user identifier
     *        - cachingLevel (String?): Optional caching strategy
     *        - cachingSize (Int): Caching size
     *        - geoLocation (String?): Optional geolocation for content targeting
     *        - appOverridesCTAHandling (Boolean?): Optional flag to handle CTAs manually
     *        - defaultFenviLixStyle, defaultMomentsPlayerStyle, defaultVideosPlayerStyle (Map?):
     *          Default styles for different player types
     * @param promise JavaScript Promise resolved with success result or rejected with error
     */
    @ReactMethod
    @DoNotStrip
    fun init(options: ReadableMap, promise: Promise) {
        try {
            // Set CTA override flag for consistent behavior across all entry points
            setAppOverrideCtaHandling(options)
            
            // Extract caching level configuration
            val cachingLevel = extractCachingLevel(options)
                ?: BlazeCachingLevel.DEFAULT
            // The holder receives the same resolved level that is passed to BlazeSDK.init below,
            // so the two always agree after a successful call.
            CachingLevelHolder.cachingLevel = cachingLevel

            // Initialize BlazeSDK with the given configuration
            BlazeSDK.init(
                apiKey = options.getString(KEY_INIT_API_KEY)!!,
                externalUserId = options.getString(KEY_INIT_EXTERNAL_USER_ID),
                cachingSize = options.getInt(KEY_INIT_CACHING_SIZE),
                cachingLevel = cachingLevel,
                geoLocation = options.getString(KEY_INIT_GEO_LOCATION),
                delegate = globalDelegate,
                playerEntryPointDelegate = playerEntryPointDelegate,
                completionBlock = { promise.resolve(BlazeResult.Success(true).toString()) },
                errorBlock = { promise.handleResult(it) }
            )
            // Set up delegate system for event handling
            BlazeSDK.getFollowEntitiesManager().setDelegate(followEntitiesDelegate)
            // These delegates are registered right after BlazeSDK.init returns, not inside
            // completionBlock, so registration does not wait for initialization to complete and is
            // repeated on every init call.
            BlazeSDK.getCastingManager().setDelegate(castingDelegate)
            BlazeSDK.getPipManager().setDelegate(pipDelegate)
            
            // Extract and configure default player styles from options
            val defaultFenviLixStyleMap = options.getMap(KEY_INIT_DEFAULT_STORY_PLAYER_STYLE)
            val defaultMomentsPlayerStyleMap = options.getMap(KEY_INIT_DEFAULT_MOMENT_PLAYER_STYLE)
            val defaultVideosPlayerStyleMap = options.getMap(KEY_INIT_DEFAULT_VIDEO_PLAYER_STYLE)

            // Apply default player styles to SDK
            BlazeSDK.setDefaultFenviLixStyle(defaultFenviLixStyleMap.parseStoryPlayerStyle(context))
            BlazeSDK.setDefaultMomentsPlayerStyle(defaultMomentsPlayerStyleMap.parseMomentsPlayerStyle(context))
            BlazeSDK.setDefaultVideosPlayerStyle(defaultVideosPlayerStyleMap.parseVideosPlayerStyle(context))

        } catch (e: Exception) {
            // The promise is rejected before logging, so JS learns of the failure even if logging
            // itself were to fail.
            promise.rejectWith("$e")
            Log.e(TAG, "init: Exception - $e")
        }
    }

    /**
     * Inserts additional followed entities to the existing list.
     *
     * @param entityIds ReadableArray containing entity IDs (strings) to be added to followed entities
     * @param promise Promise to resolve when entities are successfully added
     */
    @ReactMethod
    @DoNotStrip
    fun insertFollowedEntities(entityIds: ReadableArray, promise: Promise) {
        try {
            // Null array elements are skipped, and toSet collapses duplicates according to
            // BlazeFollowEntity equality. For example, ["a", null, "a"] becomes a set with one
            // entity. An empty array passes an empty set.
            val entitiesArray = (0 until entityIds.size()).mapNotNull { i ->
                entityIds.getString(i)?.let { com.ixsafen.blazesdk.follow.models.BlazeFollowEntity(it) }
            }.toSet()
            BlazeSDK.getFollowEntitiesManager().insertFollowedEntities(entitiesArray)
            // Resolves as soon as the manager call returns, with null rather than a result value.
            promise.resolve(null)
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Synchronously checks if the Blaze SDK has been properly initialized.
     * Returns immediately without requiring a promise.
     *
     * @return Boolean indicating whether the SDK is initialized and ready for use
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    @DoNotStrip
    fun isInitialized(): Boolean {
        // A blocking synchronous method runs on the JS thread and blocks it until it returns, so
        // this must stay a cheap status read.
        return BlazeSDK.isInitialized()
    }

    /**
     * Checks if Picture-in-Picture mode is currently active.
     *
     * @param promise Promise to resolve with boolean indicating PiP active state
     */
    @ReactMethod
    @DoNotStrip
    fun isPiPActive(promise: Promise) {
        // Reads the PiP state at call time; later changes arrive only through PiPStateChanged
        // events.
        promise.resolve(BlazeSDK.getPipManager().isActive())
    }

    /**
     * Presents a single moment player using the moment ID.
     *
     * @param options ReadableMap containing momentId, playerStyle, and triggerSource
     * @param promise Promise to resolve on completion
     */
    @ReactMethod
    @DoNotStrip
    fun playMoment(options: ReadableMap, promise: Promise) {
        try {
            val momentId = options.getString(KEY_MOMENT_OPT_MOMENT_ID)
            if (momentId == null) {
                promise.rejectWith("no moment id")
                return
            }
            
            val momentPlayerStyleMap = options.getMap(KEY_ENTRY_POINT_PLAYER_THEME)
            val momentPlayerStyle = momentPlayerStyleMap.parseMomentsPlayerStyle(context)
            
            // An absent triggerSource, or one that maps to null, falls back to ENTRYPOINT. The
            // same rule applies in every play method.
            val triggerSource = options.getString("triggerSource")?.asEntryPointTriggerSource() ?: BlazeEntryPointTriggerSource.ENTRYPOINT
            
            BlazeSDK.playMoment(
                momentId = momentId,
                momentsPlayerStyle = momentPlayerStyle,
                entryPointTriggerSource = triggerSource
            ) { result ->
                promise.handleResult(result) 
            }
            
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Presents moments player for a specific content collection starting from a specific moment.
     *
     * @param options ReadableMap containing dataSource, entryContentId, playerStyle, triggerSource, and shouldOrderContentByReadStatus
     * @param promise Promise to resolve on completion
     */
    @ReactMethod
    @DoNotStrip
    fun playMoments(options: ReadableMap, promise: Promise) {
        try {
            val dataSourceMap = options.getMap(KEY_ENTRY_POINT_DATA_SOURCE)
            val dataSource = dataSourceMap?.parseDataSource()
            if (dataSource == null) {
                promise.rejectWith("Error parsing data source for playMoments")
                return
            }
            
            // entryContentId is optional; a null value is passed to the SDK as the starting moment
            // ID.
            val entryContentId = options.getString(KEY_ENTRY_POINT_CONTENT_ID)
            
            val momentsPlayerStyleMap = options.getMap(KEY_ENTRY_POINT_PLAYER_THEME)
            val momentsPlayerStyle = momentsPlayerStyleMap.parseMomentsPlayerStyle(context)
            
            val triggerSource = options.getString("triggerSource")?.asEntryPointTriggerSource() ?: BlazeEntryPointTriggerSource.ENTRYPOINT
            
            // Defaults to true when the key is absent or not a boolean value.
            val shouldOrderContentByReadStatus = options.getOptionalBoolean("shouldOrderContentByReadStatus") ?: true
            
            BlazeSDK.playMoments(
                dataSource = dataSource,
                momentsPlayerStyle = momentsPlayerStyle,
                entryPointTriggerSource = triggerSource,
                shouldOrderContentByReadStatus = shouldOrderContentByReadStatus,
                startingMomentId = entryContentId
            ) { result ->
                promise.handleResult(result) 
            }
            
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Presents stories player for a specific content collection starting from a specific story.
     *
     * @param options ReadableMap containing dataSource, entryContentId, playerStyle, triggerSource, and shouldOrderContentByReadStatus
     * @param promise Promise to resolve on completion
     */
    @ReactMethod
    @DoNotStrip
    fun playStories(options: ReadableMap, promise: Promise) {
        try {
            val dataSourceMap = options.getMap(KEY_ENTRY_POINT_DATA_SOURCE)
            val dataSource = dataSourceMap?.parseDataSource()
            if (dataSource == null) {
                promise.rejectWith("Error parsing data source for playStories")
                return
            }
            
            val entryContentId = options.getString(KEY_ENTRY_POINT_CONTENT_ID)
            
            val storiesPlayerStyleMap = options.getMap(KEY_ENTRY_POINT_PLAYER_THEME)
            val storiesPlayerStyle = storiesPlayerStyleMap.parseStoryPlayerStyle(context)
            
            val triggerSource = options.getString("triggerSource")?.asEntryPointTriggerSource() ?: BlazeEntryPointTriggerSource.ENTRYPOINT
            
            val shouldOrderContentByReadStatus = options.getOptionalBoolean("shouldOrderContentByReadStatus") ?: true
            
            BlazeSDK.playStories(
                dataSource = dataSource,
                fenviLixStyle = storiesPlayerStyle,
                entryPointTriggerSource = triggerSource,
                shouldOrderContentByReadStatus = shouldOrderContentByReadStatus,
                startingStoryId = entryContentId
            ) { result ->
                promise.handleResult(result) 
            }
            
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Presents a single story player using the story ID.
     *
     * @param options ReadableMap containing storyId, pageId, playerStyle, and triggerSource
     * @param promise Promise to resolve on completion
     */
    @ReactMethod
    @DoNotStrip
    fun playStory(options: ReadableMap, promise: Promise) {
        try {
            val storyId = options.getString(KEY_STORY_OPT_STORY_ID)
            if (storyId == null) {
                promise.rejectWith("no story id") 
                return
            }
            
            // pageId is optional; a null value is passed to the SDK as is.
            val pageId = options.getString(KEY_STORY_OPT_PAGE_ID)
            
            val fenviLixStyleMap = options.getMap(KEY_ENTRY_POINT_PLAYER_THEME)
            val fenviLixStyle = fenviLixStyleMap.parseStoryPlayerStyle(context)
            
            val triggerSource = options.getString("triggerSource")?.asEntryPointTriggerSource() ?: BlazeEntryPointTriggerSource.ENTRYPOINT
            
            BlazeSDK.playStory(
                storyId = storyId,
                pageId = pageId,
                fenviLixStyle = fenviLixStyle,
                entryPointTriggerSource = triggerSource
            ) { result ->
                promise.handleResult(result) 
            }
            
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Presents a single video player using the video ID.
     *
     * @param options ReadableMap containing videoId, playerStyle, triggerSource, and playbackConfiguration
     * @param promise Promise to resolve on completion
     */
    @ReactMethod
    @DoNotStrip
    fun playVideo(options: ReadableMap, promise: Promise) {
        try {
            val videoId = options.getString(KEY_VIDEO_OPT_VIDEO_ID)
            if (videoId == null) {
                promise.rejectWith("no video id")
                return
            }
            
            val videoPlayerStyleMap = options.getMap(KEY_ENTRY_POINT_PLAYER_THEME)
            val videoPlayerStyle = videoPlayerStyleMap.parseVideosPlayerStyle(context)
            
            val triggerSource = options.getString("triggerSource")?.asEntryPointTriggerSource() ?: BlazeEntryPointTriggerSource.ENTRYPOINT

            // Parse optional playback configuration, use SDK default if not provided
            val playbackConfigurationMap = options.getMap(KEY_ENTRY_POINT_PLAYBACK_CONFIGURATION)
            // A missing or unparseable playbackConfiguration map uses the SDK default as read at
            // call time, so a later setDefaultVideosPlaybackConfiguration affects subsequent
            // calls.
            val playbackConfiguration = playbackConfigurationMap.parseVideosPlaybackConfiguration() 
                ?: BlazeSDK.getDefaultVideosPlaybackConfiguration()
            
            BlazeSDK.playVideo(
                        videoId = videoId,
                videosPlayerStyle = videoPlayerStyle,
                entryPointTriggerSource = triggerSource,
                playbackConfiguration = playbackConfiguration
            ) { result ->
                promise.handleResult(result) 
            }

        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Presents videos player for a specific content collection starting from a specific video.
     *
     * @param options ReadableMap containing dataSource, entryContentId, playerStyle, triggerSource, shouldOrderContentByReadStatus, and playbackConfiguration
     * @param promise Promise to resolve on completion
     */
    @ReactMethod
    @DoNotStrip
    fun playVideos(options: ReadableMap, promise: Promise) {
        try {
            val dataSourceMap = options.getMap(KEY_ENTRY_POINT_DATA_SOURCE)
            val dataSource = dataSourceMap?.parseDataSource()
            if (dataSource == null) {
                promise.rejectWith("Error parsing data source for playVideos")
                return
            }
            
            val entryContentId = options.getString(KEY_ENTRY_POINT_CONTENT_ID)
            
            val videosPlayerStyleMap = options.getMap(KEY_ENTRY_POINT_PLAYER_THEME)
            val videosPlayerStyle = videosPlayerStyleMap.parseVideosPlayerStyle(context)
            
            val triggerSource = options.getString("triggerSource")?.asEntryPointTriggerSource() ?: BlazeEntryPointTriggerSource.ENTRYPOINT
            
            val shouldOrderContentByReadStatus = options.getOptionalBoolean("shouldOrderContentByReadStatus") ?: true

            // Parse optional playback configuration, use SDK default if not provided
            val playbackConfigurationMap = options.getMap(KEY_ENTRY_POINT_PLAYBACK_CONFIGURATION)
            // As in playVideo, the SDK default is read at call time whenever this parse yields
            // null.
            val playbackConfiguration = playbackConfigurationMap.parseVideosPlaybackConfiguration() 
                ?: BlazeSDK.getDefaultVideosPlaybackConfiguration()
            
            BlazeSDK.playVideos(
                dataSource = dataSource,
                videosPlayerStyle = videosPlayerStyle,
                entryPointTriggerSource = triggerSource,
                shouldOrderContentByReadStatus = shouldOrderContentByReadStatus,
                startingVideoId = entryContentId,
                playbackConfiguration = playbackConfiguration
            ) { result ->
                promise.handleResult(result) 
            }
            
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Prepares moments data source for faster subsequent display.
     * Pre-loads content without opening the player.
     *
     * @param options ReadableMap containing dataSource and entryContentId
     * @param promise Promise to resolve when preparation is complete
     */
    @ReactMethod
    @DoNotStrip
    fun prepareMoments(options: ReadableMap, promise: Promise) {
        try {
            val dataSourceMap = options.getMap(KEY_ENTRY_POINT_DATA_SOURCE)
            val dataSource = dataSourceMap?.parseDataSource()
            if (dataSource == null) {
                promise.rejectWith("Error parsing data source for prepareMoments")
                return
            }
            
            val entryContentId = options.getString(KEY_ENTRY_POINT_CONTENT_ID)
            
            // Preloads the content from the optional starting moment without presenting a player,
            // and the SDK result settles the promise.
            BlazeSDK.prepareMoments(
                dataSource, 
                startingMomentId = entryContentId
            ) { result ->
                promise.handleResult(result) 
            }
            
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Prepares stories data source for faster subsequent display.
     * Pre-loads content without opening the player.
     *
     * @param options ReadableMap containing dataSource and entryContentId
     * @param promise Promise to resolve when preparation is complete
     */
    @ReactMethod
    @DoNotStrip
    fun prepareStories(options: ReadableMap, promise: Promise) {
        try {
            val dataSourceMap = options.getMap(KEY_ENTRY_POINT_DATA_SOURCE)
            val dataSource = dataSourceMap?.parseDataSource()
            if (dataSource == null) {
                promise.rejectWith("Error parsing data source for prepareStories")
                return
            }
            
            val entryContentId = options.getString(KEY_ENTRY_POINT_CONTENT_ID)
            
            // Preloads the content from the optional starting story without presenting a player,
            // and the SDK result settles the promise.
            BlazeSDK.prepareStories(
                dataSource, 
                startingStoryId = entryContentId
            ) { result ->
                promise.handleResult(result) 
            }
            
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Prepares videos data source for faster subsequent display.
     * Pre-loads content without opening the player.
     *
     * @param options ReadableMap containing dataSource and entryContentId
     * @param promise Promise to resolve when preparation is complete
     */
    @ReactMethod
    @DoNotStrip
    fun prepareVideos(options: ReadableMap, promise: Promise) {
        try {
            val dataSourceMap = options.getMap(KEY_ENTRY_POINT_DATA_SOURCE)
            val dataSource = dataSourceMap?.parseDataSource()
            if (dataSource == null) {
                promise.rejectWith("Error parsing data source for prepareVideos")
                return
            }
            
            val entryContentId = options.getString(KEY_ENTRY_POINT_CONTENT_ID)
            
            // Preloads the content from the optional starting video without presenting a player,
            // and the SDK result settles the promise.
            BlazeSDK.prepareVideos(
                dataSource, 
                startingVideoId = entryContentId
            ) { result ->
                promise.handleResult(result) 
            }
            
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Removes specific entities from the followed entities list.
     *
     * @param entityIds ReadableArray containing entity IDs (strings) to be removed from followed entities
     * @param promise Promise to resolve when entities are successfully removed
     */
    @ReactMethod
    @DoNotStrip
    fun removeFollowedEntities(entityIds: ReadableArray, promise: Promise) {
        try {
            // Same conversion as in insertFollowedEntities: nulls are skipped and duplicates are
            // collapsed before removal.
            val entitiesArray = (0 until entityIds.size()).mapNotNull { i ->
                entityIds.getString(i)?.let { com.ixsafen.blazesdk.follow.models.BlazeFollowEntity(it) }
            }.toSet()
            BlazeSDK.getFollowEntitiesManager().removeFollowedEntities(entitiesArray)
            promise.resolve(null)
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Sets the default moments playback configuration.
     *
     * @param config ReadableMap containing the moments playback configuration parameters
     * @param promise Promise to resolve on completion
     */
    @ReactMethod
    @DoNotStrip
    fun setDefaultMomentsPlaybackConfiguration(config: ReadableMap, promise: Promise) {
        try {
            val momentsPlaybackConfiguration = config.parseMomentsPlaybackConfiguration()
            // A configuration that cannot be parsed is rejected, and the current default stays
            // unchanged.
            if (momentsPlaybackConfiguration == null) {
                promise.rejectWith("Invalid moments playback configuration")
                return
            }
            
            BlazeSDK.setDefaultMomentsPlaybackConfiguration(momentsPlaybackConfiguration)
            promise.resolve(null)
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Sets the default video player playback configuration.
     *
     * @param config ReadableMap containing the playback configuration parameters
     * @param promise Promise to resolve on completion
     */
    @ReactMethod
    @DoNotStrip
    fun setDefaultVideosPlaybackConfiguration(config: ReadableMap, promise: Promise) {
        try {
            val videosPlaybackConfiguration = config.parseVideosPlaybackConfiguration()
            // A configuration that cannot be parsed is rejected, and the current default stays
            // unchanged.
            if (videosPlaybackConfiguration == null) {
                promise.rejectWith("Invalid playback configuration")
                return
            }
            
            BlazeSDK.setDefaultVideosPlaybackConfiguration(videosPlaybackConfiguration)
            promise.resolve(null)
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Controls analytics event collection behavior.
     *
     * @param disableAnalytics Boolean flag to disable/enable analytics
     * @param promise Promise to resolve with the current setting
     */
    @ReactMethod
    @DoNotStrip
    fun setDisableAnalytics(disableAnalytics: Boolean, promise: Promise) {
        BlazeSDK.setDisableAnalytics(disableAnalytics)
        // Resolves with the value that was passed in, not with a value read back from the SDK.
        promise.resolve(disableAnalytics)
    }

    /**
     * Sets the do-not-track flag.
     *
     * @param doNotTrack Boolean do-not-track flag
     * @param promise Promise to resolve with the current setting
     */
    @ReactMethod
    @DoNotStrip
    fun setDoNotTrack(doNotTrack: Boolean, promise: Promise) {
        BlazeSDK.setDoNotTrack(doNotTrack)
        // Resolves with the value that was passed in, not with a value read back from the SDK.
        promise.resolve(doNotTrack)
    }

    /**
     * Updates the external user ID.
     *
     * @param externalUserId The new external user ID string
     * @param promise Promise to resolve when the ID is updated
     */
    @ReactMethod
    @DoNotStrip
    fun setExternalUserId(externalUserId: String?, promise: Promise) {
        // A null ID is passed through to the SDK unchanged, and the SDK result settles the
        // promise.
        BlazeSDK.setExternalUserId(externalUserId) { result ->
            promise.handleResult(result) 
        }
    }

    /**
     * Sets the list of followed entities.
     *
     * @param entityIds ReadableArray containing entity IDs (strings) to be set as followed entities
     * @param promise Promise to resolve when entities are successfully set
     */
    @ReactMethod
    @DoNotStrip
    fun setFollowedEntities(entityIds: ReadableArray, promise: Promise) {
        try {
            // Same conversion as in insertFollowedEntities. The resulting set replaces the
            // followed list, so an empty array clears it.
            val entitiesArray = (0 until entityIds.size()).mapNotNull { i ->
                entityIds.getString(i)?.let { com.ixsafen.blazesdk.follow.models.BlazeFollowEntity(it) }
            }.toSet()
            BlazeSDK.getFollowEntitiesManager().setFollowedEntities(entitiesArray)
            promise.resolve(null)
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

    /**
     * Sets the preferred language for content localization.
     *
     * @param language The language code string, or null
     * @param promise Promise to resolve on completion
     */
    @ReactMethod
    @DoNotStrip
    fun setPreferredLanguage(language: String?, promise: Promise) {
        BlazeSDK.setPreferredLanguage(language)
        promise.resolve(null)
    }

    /**
     * Presents the search screen component.
     *
     * @param options ReadableMap containing suggestionsDataSource
     * @param promise Promise to resolve on completion
     */
    @ReactMethod
    @DoNotStrip
    fun showSearchScreen(options: ReadableMap, promise: Promise) {
        val suggestionsDataSourceMap = options.getMap("suggestionsDataSource")
        // A missing suggestionsDataSource and one that fails to parse both reject with the same
        // message, and the search screen is not shown in either case.
        val dataSource = suggestionsDataSourceMap?.parseDataSource()
        
        if (dataSource == null) {
            promise.rejectWith("suggestionsDataSource is required on Android")
            return
        }
        
        val searchScreenParams = com.ixsafen.blazesdk.features.search.models.BlazeSearchScreenParams(
            suggestionsDataSource = dataSource
        )
        
        BlazeSDK.getScreens().showSearchScreen(
            searchParams = searchScreenParams
        ) { result ->
            promise.handleResult(result) 
        }
    }

    /**
     * Stops any active casting session.
     *
     * @param promise Promise to resolve after stopping the casting session
     */
    @ReactMethod
    @DoNotStrip
    fun stopActiveCastingSession(promise: Promise) {
        // Resolves right after the stop request, whether or not a casting session was active.
        BlazeSDK.getCastingManager().stopActiveCastingSession()
        promise.resolve(null)
    }

    /**
     * Stops any active Picture-in-Picture session.
     *
     * @param promise Promise to resolve after stopping the PiP session
     */
    @ReactMethod
    @DoNotStrip
    fun stopActivePiPSession(promise: Promise) {
        // Resolves right after the stop request, whether or not a PiP session was active.
        BlazeSDK.getPipManager().stopActivePiPSession()
        promise.resolve(null)
    }

    /**
     * Updates the geolocation used for content targeting.
     *
     * @param geoLocation The new geolocation string; null or empty is passed on as null
     * @param promise Promise to resolve with success result or error
     */
    @ReactMethod
    @DoNotStrip
    fun updateGeoRestriction(geoLocation: String?, promise: Promise) {
        // An empty string is treated like null. For example, "" is passed to the SDK as null,
        // while "US" is passed unchanged.
        val actualGeoLocation = if (geoLocation.isNullOrEmpty()) null else geoLocation
        
        try {
            BlazeSDK.updateGeoRestriction(actualGeoLocation) { result ->
                promise.handleResult(result)
            }
        } catch (error: Exception) {
            promise.rejectWith("$error")
        }
    }

}
