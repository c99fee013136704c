package app.useractivity

import ContentApi
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.datastore.preferences.core.stringPreferencesKey
import app.experiments.ExperimentsCache
import androidx.lifecycle.ProcessLifecycleOwner
import app.init.ActivityTracker
import app.init.BlazeLifecycleObserver
import app.prefs.flow.AppStateHolder
import app.queue.UserActivityQueue
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import com.ixsafen.blazesdk.widgets.ui.WidgetItemCustomView
import com.ixvotro.dicemobile.host.ReactHostTest
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The user's activity and experiments through RTNBlazeSdk, against the content API stand-in: what
 * the players record is uploaded, read back at the next start and cleared for a new user; each
 * experiment's variant is kept and sent.
 */
class UserActivityTest : ReactHostTest() {
    private var api: ContentApi? = null

    private fun init(user: String) = """call RTNBlazeSdk init [{"apiKey": "demo-key", "cachingSize": 0, "externalUserId": "$user"}]"""

    /** examples/content, its configuration changed by [change]; the port may still be another run's for a while. */
    private fun startApi(change: (String) -> String = { it }): ContentApi {
        val content = Files.createTempDirectory("content")
        Files.list(Path.of("examples/content")).filter { Files.isRegularFile(it) }.forEach { Files.copy(it, content.resolve(it.fileName)) }
        content.resolve("configurations.json").let { Files.writeString(it, change(Files.readString(it))) }
        val until = System.currentTimeMillis() + 300_000
        while (true) {
            try {
                return ContentApi.start(content, 8091).also { api = it }
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > until) throw e
                Thread.sleep(2_000)
            }
        }
    }

    private fun uploads() = api!!.received.map { it.toString() }.filter { "/UserActivity" in it }

    private fun keptRows(table: String) = BlazeDatabase.instance()!!.query("SELECT count(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    /** What this class's tests left in the SDK's singletons: the read pages, the activity and the experiments. */
    @After
    fun cleanUp() {
        api?.stop()
        StoriesRepositoryImpl.displayedPageIds.clear()
        BlazeDatabase.instance()?.storyPageDao?.deleteStoryPageStatuses()
        ActivityFetcher.reset()
        UserActivityQueue.clear()
        runBlocking { ExperimentsCache.updateExperiments(null) }
    }

    private fun descendants(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descendants(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun aStoryReadIsUploadedAndOrdersTheWidgetAtTheNextStart() {
        startApi { it.replace(""""activitySyncTimeIntervalInSeconds": "30"""", """"activitySyncTimeIntervalInSeconds": "1"""") }
        // the sync starts as the app comes to the foreground (told here as the process's lifecycle
        // does: its counts outlive a test's app); both pages of s1 are seen, and uploaded within
        // the sync's interval
        run(init("fan-1"), "wait 1")
        ProcessLifecycleOwner.get().let { BlazeLifecycleObserver.onPause(it); BlazeLifecycleObserver.onResume(it) }
        run("""call RTNBlazeSdk playStory [{"storyId": "s1"}]""", "wait 1", "tap blazeStoryPrevNextArea 90", "wait 3", "call RTNBlazeSdk dismissPlayer")
        assertTrue(uploads().toString(), listOf("s1p1", "s1p2").all { page -> uploads().any { "viewedStoryPages=[" in it && page in it } })
        assertEquals(0, BlazeDatabase.instance()!!.storyPageDao.getUnsyncedPageIds(10).size)
        // a new start with nothing kept on the device: the fetched activity puts the read story last
        StoriesRepositoryImpl.displayedPageIds.clear()
        BlazeDatabase.instance()!!.storyPageDao.deleteStoryPageStatuses()
        ActivityFetcher.reset()
        run(init("fan-1"), "wait 2", "view RTNBlazeStoriesRowView 1", """prop 1 dataSource {"labels": {"value": "football"}}""", "wait 2")
        val items = descendants(ActivityTracker.getCurrentActivity()!!.findViewById<View>(1)!!).filterIsInstance<WidgetItemCustomView>()
            .sortedBy { IntArray(2).also(it::getLocationOnScreen)[0] }
            .map { item -> descendants(item).filterIsInstance<TextView>().filter { it.isShown }.last().text.toString() }
        assertEquals(listOf("Arrivals", "Match day"), items)
    }

    @Test
    fun aNewExternalUserIdUploadsThenClearsTheKeptActivity() {
        startApi()
        val out = run(init("fan-1"), """call RTNBlazeSdk playStory [{"storyId": "s2"}]""", "wait 1", "call RTNBlazeSdk dismissPlayer",
            "call RTNBlazeSdk setExternalUserId [\"fan-2\"]")
        assertTrue(out.toString(), "promise RTNBlazeSdk.setExternalUserId resolved: null" in out)
        assertTrue(uploads().toString(), uploads().single().contains("viewedStoryPages=[s2p1]"))
        assertEquals(0, keptRows("stories_pages_status"))
        assertFalse(StoriesRepositoryImpl.isDisplayed(listOf("s2p1")))
    }

    @Test
    fun anExperimentsVariantIsChosenByWeightKeptAndSent() {
        startApi { it.replaceFirst("{", """{"experiments": [{"id": "e1", "variants": {"a": 0, "b": 1}}],""") }
        run(init("fan-1"), "wait 2")
        val kept = runBlocking { AppStateHolder.dataStore()!!.data.first()[stringPreferencesKey("blaze_data_store_sdk_experiments")] }
        assertEquals("""{"e1":"b"}""", kept)
        assertTrue(api!!.requests.toString(), api!!.requests.any { it.startsWith("GET /UserActivity?") && "experiments=e1%3Ab" in it })
        assertTrue(api!!.requests.toString(), api!!.requests.none { it.startsWith("GET /stories") && "experiments" in it })
    }
}
