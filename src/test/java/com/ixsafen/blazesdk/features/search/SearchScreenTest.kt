/*
 * Drives the search screen through the host's command script and checks what it shows and which
 * search requests reach the content API. Each test calls search, which initialises the SDK and
 * opens the screen before running its own lines, so the helpers afterwards read the activity that
 * screen left current. shown reads Compose semantics for the section titles and classic TextViews
 * for the item titles. searches keeps only the API's recorded requests that carry a query. The
 * expected titles depend on which items of the football label match each query.
 */
package com.ixsafen.blazesdk.features.search

import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.ixsafen.blazesdk.features.search.ui.SearchActivity
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixvotro.dicemobile.host.ContentApiTest
import com.ixvotro.dicemobile.host.allDescendants
import com.ixvotro.dicemobile.host.semanticsNodes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The search screen as JavaScript opens it (RTNBlazeSdk.showSearchScreen), against the content API
 * stand-in serving examples/content; the football label is its suggestions' data source.
 */
class SearchScreenTest : ContentApiTest() {
    /**
     * The cast throws ClassCastException unless the current activity is the search screen, so this
     * is only read after search has run.
     */
    private val screen get() = BlazeSDK.currActivityOrApplicationContext as SearchActivity

    /** Opens the search screen, then runs [lines] (the host's `type NAME TEXT`). */
    private fun search(vararg lines: String): List<String> = run(
        """call RTNBlazeSdk init [{"apiKey": "demo-key", "cachingSize": 0, "appOverridesCTAHandling": false}]""",
        """call RTNBlazeSdk showSearchScreen [{"suggestionsDataSource": {"labels": {"value": "football"}}}]""",
        *lines,
    )

    /**
     * Flattened Compose semantics of the whole window; both the Back lookup and the section titles
     * go through it.
     */
    private fun nodes(): List<SemanticsNode> = screen.window.decorView.semanticsNodes().toList()

    /** The section titles shown, then the titles of the rows' items, in order. */
    private fun shown(): Pair<List<String>, List<String>> =
        nodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
            .filter { it in listOf("Stories", "Moments", "Videos") } to
            screen.window.decorView.allDescendants().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

    /**
     * Suggestions are fetched without searchText, as the third test's empty result shows, so only
     * typed queries are counted here.
     */
    private fun searches() = api.requests.filter { "searchText" in it }

    @Test
    fun aQueryShowsTheMatchingItemsInTheirSectionsAndBackClosesTheScreen() {
        // "ive" matches one story and one video, so Moments gets no section at all.
        val out = search("type results ive")
        assertTrue(out.toString(), "promise RTNBlazeSdk.showSearchScreen resolved: null" in out)
        assertEquals(listOf("Stories", "Videos") to listOf("Arrivals", "Highlights"), shown())
        assertTrue(searches().toString(), "GET /stories?searchText=ive&apiKey=demo-key" in searches())
        // The content description sits on the icon, but the OnClick action is on its clickable
        // parent, which is invoked directly instead of tapped.
        nodes().single { node -> node.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Back") }
            .parent!!.config[SemanticsActions.OnClick].action!!()
        // Idling the main looper lets the queued finish run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aQueryNothingMatchesShowsNoSection() {
        // "cricket" matches nothing, so neither section titles nor item rows appear.
        search("type results cricket")
        assertEquals(emptyList<String>() to emptyList<String>(), shown())
    }

    @Test
    fun theSuggestionsShowBeforeAQueryAndOnceItIsEmptiedAndAnEmptyQuerySearchesNothing() {
        // With no query, all three sections show with the label's six items.
        val suggestions = listOf("Stories", "Moments", "Videos") to listOf("LIVE", "Match day", "Arrivals", "Goal of the week", "Best saves", "Highlights")
        search("type before")
        assertEquals(suggestions, shown())
        assertEquals(emptyList<String>(), searches())
        // search re-initialises and opens the screen again; typing then clearing the query returns
        // to the suggestions.
        search("type results ive", "type emptied")
        assertEquals(suggestions, shown())
        // Only "ive" appears among the queries, so the emptied query sent no request.
        assertEquals(setOf("ive"), searches().map { it.substringAfter("searchText=").substringBefore("&") }.toSet())
    }
}
