package com.ixsafen.rtnblazesdk

import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import app.cast.BroadcastEventHandler
import app.init.BlazeLifecycleObserver
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationResponse
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.PlayerBroadcastEventType
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixvotro.dicemobile.host.ReactHost
import com.ixvotro.dicemobile.host.ContentApiTest
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/**
 * RTNBlazeSdk and RTNBlazeAsyncBridge from the app's package list, against the content API
 * stand-in serving examples/content.
 */
class BlazeSdkModuleTest : ContentApiTest() {
    /**
     * The init line for a given key; the other options are fixed so every test starts the SDK
     * alike.
     */
    private fun init(key: String) =
        """call RTNBlazeSdk init [{"apiKey": "$key", "cachingSize": 0, "appOverridesCTAHandling": false}]"""

    /** The SDK outlives a test's app: the next test starts with no preferred language. */
    @After
    fun resetLanguage() {
        BlazeSDK.setPreferredLanguage(null)
    }

    @Test
    fun initWithAKeyTheApiKnowsResolvesAndTheSdkIsInitialized() {
        val out = run(init("demo-key"), "call RTNBlazeSdk isInitialized")
        assertTrue(out.toString(), "promise RTNBlazeSdk.init resolved: Success(value=true)" in out)
        assertTrue(out.toString(), "return RTNBlazeSdk.isInitialized: true" in out)
        // Comparing the whole list also fixes the order, configurations, languages, then the user
        // POST, and rules out any other request.
        assertEquals(listOf("GET /configurations?apiKey=demo-key", "GET /languages?apiKey=demo-key", "POST /users?apiKey=demo-key"), api.requests)
    }

    @Test
    fun aKeyTheApiRefusesRejectsWithItsError() {
        val out = run(init("no-such-key"))
        // single fails unless exactly one rejection line was printed.
        val rejected = out.single { it.startsWith("promise RTNBlazeSdk.init rejected: ") }
        assertTrue(rejected, rejected.startsWith("promise RTNBlazeSdk.init rejected: BLAZE_CONVERTIBLE_ERROR UnauthorizedHttpErrorRemote(code=401"))
    }

    @Test
    fun theLanguageAndGeoRestrictionReachTheNextRequest() {
        run(init("demo-key"), "call RTNBlazeSdk setPreferredLanguage [\"es\"]", "call RTNBlazeSdk updateGeoRestriction [\"US\"]")
        // The two setters made the SDK fetch its configuration again, now with geo and language in
        // the query.
        assertEquals("GET /configurations?apiKey=demo-key&geo=US&language=es", api.requests.last())
    }

    @Test
    fun playbackConfigurationsAndFollowedEntitiesAreKept() {
        // The second videos configuration carries the string "yes" where a boolean is expected.
        val out = run(
            """call RTNBlazeSdk setDefaultMomentsPlaybackConfiguration [{"loopBehavior": {"type": "loopAndAdvance", "numberOfPlays": 0}}]""",
            "call RTNBlazeSdk getDefaultMomentsPlaybackConfiguration",
            """call RTNBlazeSdk setDefaultVideosPlaybackConfiguration [{"shouldOpenInLandscape": true, "pipConfiguration": {"enterPipOnAppBackground": true}}]""",
            "call RTNBlazeSdk getDefaultVideosPlaybackConfiguration",
            """call RTNBlazeSdk setDefaultVideosPlaybackConfiguration [{"multiAspectRatio": true, "shouldOpenInLandscape": "yes"}]""",
            "call RTNBlazeSdk getDefaultVideosPlaybackConfiguration",
            """call RTNBlazeSdk setFollowedEntities [["team-1", "player-7"]]""",
            """call RTNBlazeSdk insertFollowedEntities [["team-2", "team-1"]]""",
            """call RTNBlazeSdk removeFollowedEntities [["player-7"]]""",
            "call RTNBlazeSdk getFollowedEntities",
        )
        // numberOfPlays 0 was set, yet 1 is read back.
        assertTrue(out.toString(), """promise RTNBlazeSdk.getDefaultMomentsPlaybackConfiguration resolved: {"loopBehavior":{"type":"loopAndAdvance","numberOfPlays":1}}""" in out)
        // a configuration rejected for a bad value leaves the default as it was
        assertEquals(out.toString(), 2, out.count { it == """promise RTNBlazeSdk.getDefaultVideosPlaybackConfiguration resolved: {"multiAspectRatio":false,"shouldOpenInLandscape":true,"pipConfiguration":{"enterPipOnAppBackground":true}}""" })
        // team-1, inserted a second time, appears once and keeps its first place; player-7 is
        // gone.
        assertTrue(out.toString(), """promise RTNBlazeSdk.getFollowedEntities resolved: ["team-1","team-2"]""" in out)
    }

    /** Starts the app with [lines], then asks the global delegate what to play, as a player does. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun askBeforePlayback(vararg lines: String): Pair<BlazePlaybackModificationResponse, String> {
        val out = ByteArrayOutputStream()
        // The handler lines run before init so the JavaScript answer is in place before the SDK
        // can ask; the PrintStream flushes on every line, so out is current when read.
        ReactHost(RuntimeEnvironment.getApplication(), PrintStream(out, true)).run(lines.toList() + init("demo-key"))
        // Robolectric's main looper runs posted work only when idled, so this call makes no
        // progress until the loop below.
        val answer = BlazeSDK.scope.async(Dispatchers.Main) {
            BlazeSDK.sdkDelegate!!.playbackModificationHandler(BlazePlaybackModificationRequest("http://127.0.0.1:8091/media/clip.mp4"))
        }
        // Polls for at most 20 s of real time; each round advances the shadow clock by 20 ms so
        // delayed main-thread work falls due, then runs it.
        val end = System.nanoTime() + Duration.ofSeconds(20).toNanos()
        while (!answer.isCompleted && System.nanoTime() < end) {
            Thread.sleep(20)
            ShadowSystemClock.advanceBy(Duration.ofMillis(20))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // getCompleted throws IllegalStateException if no answer arrived within the 20 s.
        return answer.getCompleted() to out.toString()
    }

    @Test
    fun javaScriptAnswersThePlaybackModificationRequest() {
        // The answer's data is itself a JSON string whose modifiedURL becomes the response's
        // address.
        val (response, out) = askBeforePlayback(
            """on BlazeAsyncBridge.jsRequest call RTNBlazeAsyncBridge resolveJSResponse [{"callbackId": "${'$'}{callbackId}", "success": true, "data": "{\"modifiedURL\": \"http://127.0.0.1:8091/media/other.mp4\"}"}]"""
        )
        assertTrue(out, out.contains("""event BlazeAsyncBridge.jsRequest: {"methodName":"Blaze.GlobalDelegate.playbackModificationHandler""""))
        assertEquals(BlazePlaybackModificationResponse("http://127.0.0.1:8091/media/other.mp4"), response)
    }

    @Test
    fun withoutAnAnswerInTimeTheOriginalAddressPlays() {
        // No handler is set, so JavaScript never answers; the advancing clock lets the SDK stop
        // waiting and keep the requested address.
        val (response, _) = askBeforePlayback()
        assertEquals(BlazePlaybackModificationResponse("http://127.0.0.1:8091/media/clip.mp4"), response)
    }

    @Test
    fun theSdksReceiverTellsJavaScriptAPlayersEventsAndThoseOfTheBackgroundOnceTheAppIsBack() {
        val out = ByteArrayOutputStream()
        ReactHost(RuntimeEnvironment.getApplication(), PrintStream(out, true)).run(listOf(init("demo-key")))
        // Counts the global appear events printed so far.
        val appeared = { out.toString().lines().count { it.startsWith("event Blaze.onPlayerDidAppear") } }
        val send = { BroadcastEventHandler.send("football", BlazePlayerType.STORIES, PlayerBroadcastEventType.PLAYER_DID_APPEAR) }
        send()
        // In the foreground the event is printed before send returns, with no looper pumping.
        assertEquals(1, appeared())
        BlazeLifecycleObserver.onPause(ProcessLifecycleOwner.get())
        send()
        // While the app is paused, the event is held back.
        assertEquals(1, appeared())
        BlazeLifecycleObserver.onResume(ProcessLifecycleOwner.get())
        // After resume, the held event is delivered through the main looper, so the loop idles it
        // for up to 5 s of real time.
        val end = System.nanoTime() + Duration.ofSeconds(5).toNanos()
        while (appeared() < 2 && System.nanoTime() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, appeared())
        send()
        // Back in the foreground, delivery is immediate again.
        assertEquals(3, appeared())
    }
}
