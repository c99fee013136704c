package com.ixsafen.rtnblazesdk

import ContentApi
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.datasource.DataSourceRepositoryImpl
import com.ixsafen.blazesdk.features.stories.models.args.StoriesPlayerActivityArgs
import com.ixsafen.blazesdk.widgets.ui.WidgetItemCustomView
import com.ixvotro.dicemobile.host.ReactHostTest
import java.nio.file.Files
import java.nio.file.Path
import moments.MomentsRepository
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The six widget views from the app's package list (BlazeSdkPackage), against the content API
 * stand-in: what they fetch, show and report to JavaScript.
 */
class BlazeWidgetsTest : ReactHostTest() {
    private var api: ContentApi? = null
    private lateinit var activity: Activity

    @After
    fun stopApi() {
        api?.stop()
    }

    /** Runs [lines] after an init against the stand-in serving [content]; keeps the activity created last. */
    private fun show(vararg lines: String, content: Path = Path.of("examples/content")): List<String> {
        // Port 8091, the port the media addresses in the other tests use.
        api = ContentApi.start(content, 8091)
        // Each created activity replaces the one before, so after a tap activity holds the player
        // the SDK opened, not the widgets' host.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(created: Activity, state: Bundle?) { activity = created }
            override fun onActivityStarted(a: Activity) = Unit
            override fun onActivityResumed(a: Activity) = Unit
            override fun onActivityPaused(a: Activity) = Unit
            override fun onActivityStopped(a: Activity) = Unit
            override fun onActivitySaveInstanceState(a: Activity, state: Bundle) = Unit
            override fun onActivityDestroyed(a: Activity) = Unit
        })
        val init = """call RTNBlazeSdk init [{"apiKey": "demo-key", "cachingSize": 0, "appOverridesCTAHandling": false}]"""
        // init comes first; the trailing wait 2 gives the widgets' loads time to finish.
        return run(init, *lines, "wait 2")
    }

    /**
     * Pre-order walk: a view, then each child's subtree in child index order.
     */
    private fun descendants(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descendants(group.getChildAt(it)) } } ?: emptyList())

    /** The items the widget view of [tag] shows, in reading order, each as the texts it shows (title last). */
    private fun items(tag: Int): List<List<String>> =
        descendants(activity.findViewById<View>(tag)!!).filterIsInstance<WidgetItemCustomView>()
            .sortedWith(compareBy({ it.locationOnScreen().second }, { it.locationOnScreen().first }))
            .map { item -> descendants(item).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }

    /**
     * getLocationOnScreen fills [x, y], and the pair keeps that order.
     */
    private fun View.locationOnScreen() = IntArray(2).also { getLocationOnScreen(it) }.let { it[0] to it[1] }

    @Test
    fun aStoriesRowShowsTheStoriesOfItsLabelInOrderAndReportsTheLoad() {
        val out = show("view RTNBlazeStoriesRowView 1", """prop 1 dataSource {"labels": {"value": "football"}}""")
        // The first story shows a LIVE label before its title; the second shows only its title.
        assertEquals(listOf(listOf("LIVE", "Match day"), listOf("Arrivals")), items(1))
        assertTrue(out.toString(), """view event 1 Blaze.WidgetDataLoadStartedEvent: {"sourceId":"Stories-Row: 1","playerType":"Stories"}""" in out)
        assertTrue(out.toString(), """view event 1 Blaze.WidgetDataLoadCompletedEvent: {"sourceId":"Stories-Row: 1","itemsCount":2,"playerType":"Stories"}""" in out)
        assertTrue(api!!.requests.toString(), "GET /stories?labels=football&apiKey=demo-key" in api!!.requests)
    }

    @Test
    fun aTapReportsTheItemAndOpensItsPlayerThroughTheSdk() {
        val out = show("view RTNBlazeStoriesRowView 1", """prop 1 dataSource {"labels": {"value": "football"}}""", "wait 2", "tap Arrivals")
        val clicked = out.single { it.startsWith("view event 1 Blaze.WidgetItemClickedEvent: ") }
        // Comparing the whole map also rules out extra keys in the click event.
        assertEquals(mapOf("sourceId" to "Stories-Row: 1", "widgetItemId" to "s2", "widgetItemTitle" to "Arrivals"),
            JSONObject(clicked.substringAfter(": ")).let { json -> json.keys().asSequence().associateWith { json.getString(it) } })
        // the SDK opens the stories player on the tapped story
        assertEquals("s2", activity.intent.getParcelableExtra<StoriesPlayerActivityArgs>("StoriesPlayerActivityArgs")!!.storyId)
    }

    @Test
    fun aPlayerAWidgetOpenedTellsItsEventsToTheWidgetsView() {
        val out = show(
            "view RTNBlazeStoriesRowView 1", """prop 1 dataSource {"labels": {"value": "football"}}""",
            "view RTNBlazeVideosGridView 3", """prop 3 dataSource {"labels": {"value": "club"}}""",
            "view RTNBlazeMomentsRowView 5", """prop 5 dataSource {"labels": {"value": "basketball"}}""",
            "wait 1", "command 1 play", "wait 1", "command 3 play", "wait 1", "command 5 play", "wait 1",
        )
        // Each widget's view gets its own player's appear event and the start event for its kind
        // of content.
        for ((tag, start) in listOf(1 to "OnStoryStart", 3 to "OnVideoStart", 5 to "OnMomentStart")) {
            assertTrue(out.toString(), out.any { it.startsWith("view event $tag Blaze.WidgetPlayerDidAppearEvent") })
            assertTrue(out.toString(), out.any { it.startsWith("view event $tag Blaze.WidgetOnPlayerEventTriggered") && start in it })
        }
        // Appear events reach the widget's view and not the global listener.
        assertTrue(out.toString(), out.none { it.startsWith("event Blaze.onPlayerDidAppear") })
        // the video's start event names the widget as what started it
        assertTrue(out.toString(), out.any { it.startsWith("event Blaze.onEventTriggered") && "video_start" in it && """start_trigger\":\"WIDGET""" in it })
    }

    @Test
    fun theOrderAndCountOfTheDataSourceGoWithTheRequest() {
        show("view RTNBlazeVideosGridView 1", """prop 1 dataSource {"labels": {"value": "football,interviews"}, "orderType": "zToA", "maxItems": 1}""")
        // zToA with maxItems 1 keeps only Press conference.
        assertEquals(listOf(listOf("Press conference")), items(1))
        // The comma between the labels is URL-encoded as %2C.
        assertTrue(api!!.requests.toString(), "GET /videos?labels=football%2Cinterviews&orderType=zToA&maxItems=1&apiKey=demo-key" in api!!.requests)
    }

    @Test
    fun unreadItemsComeFirstUnlessTheWidgetKeepsTheSourcesOrder() {
        // MomentsRepository keeps displayed moments across the app, so m1 is already read when the
        // widgets first load.
        MomentsRepository.updateDisplayedMoments(listOf("m1"))
        show(
            "view RTNBlazeMomentsRowView 1", """prop 1 dataSource {"labels": {"value": "football"}}""",
            "view RTNBlazeMomentsGridView 3", "prop 3 shouldOrderWidgetByReadStatus false", """prop 3 dataSource {"labels": {"value": "football"}}""",
        )
        // Widget 3 keeps the source's order; widget 1 moves the read moment behind the unread one.
        assertEquals(listOf(listOf("Best saves"), listOf("Goal of the week")), items(1))
        assertEquals(listOf(listOf("Goal of the week"), listOf("Best saves")), items(3))
        // a video watched to its end is read too
        DataSourceRepositoryImpl.markVideoRead("v1", 30_000L, true)
        run("view RTNBlazeVideosGridView 5", """prop 5 dataSource {"ids": ["v1", "v2"]}""", "wait 2")
        // Highlights leads for these ids when nothing is read, as the next test shows, and moves
        // behind Press conference once read.
        assertEquals(listOf(listOf("Press conference"), listOf("Highlights")), items(5))
    }

    @Test
    fun newOverridesRestyleTheItemsTheirMappingMatches() {
        show(
            "view RTNBlazeVideosGridView 1", """prop 1 dataSource {"ids": ["v1", "v2"]}""", "wait 2",
            """command 1 updateOverrideStyles [{"{\"key\": \"tier\", \"value\": \"premium\"}": {"badge": {"isVisible": true, "unreadState": {"isVisible": true, "text": "PREMIUM"}}}}]""",
        )
        // Only the first item matches, and its badge text comes before its title.
        assertEquals(listOf(listOf("PREMIUM", "Highlights"), listOf("Press conference")), items(1))
    }

    @Test
    fun aLabelNothingCarriesEndsWithNoContent() {
        val out = show("view RTNBlazeStoriesRowView 1", """prop 1 dataSource {"labels": {"value": "no-such-label"}}""")
        val completed = out.single { it.startsWith("view event 1 Blaze.WidgetDataLoadCompletedEvent") }
        assertTrue(completed, "NO_AVAILABLE_CONTENT_FOR_DATA_SOURCE" in completed && "\"itemsCount\":0" in completed)
        assertEquals(emptyList<List<String>>(), items(1))
    }

    @Test
    fun recommendationsTheConfigurationDoesntServeFailWithoutARequest() {
        val content = Files.createTempDirectory("content")
        listOf("api-keys.json", "languages.json").forEach { Files.copy(Path.of("examples/content", it), content.resolve(it)) }
        Files.writeString(content.resolve("configurations.json"), Files.readString(Path.of("examples/content/configurations.json"))
            .replace(Regex(""",\s*"recommendations": \{[^}]*}"""), ""))
        val out = show("view RTNBlazeVideosRowView 1", """prop 1 dataSource {"recommendationsType": {"type": "Trending"}}""", content = content)
        val completed = out.single { it.startsWith("view event 1 Blaze.WidgetDataLoadCompletedEvent") }
        assertTrue(completed, "FAILED_FETCHING_CONTENT" in completed && "not supported" in completed)
        assertTrue(api!!.requests.toString(), api!!.requests.none { "recommendations" in it })
    }
}
