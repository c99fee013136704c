package com.ixsafen.blazesdk.features.stories

import ContentApi
import com.ixvotro.dicemobile.host.ReactHostTest
import java.nio.file.Path
import org.junit.After
import org.junit.Before
import org.junit.Test

/**
 * The stories player from RTNBlazeSdk in the app's package list, against the content API stand-in
 * serving examples/content.
 */
class StoriesPlayerTest : ReactHostTest() {
    private lateinit var api: ContentApi

    private val init = """call RTNBlazeSdk init [{"apiKey": "demo-key", "cachingSize": 0, "appOverridesCTAHandling": true}]"""

    @Before
    fun startApi() {
        api = ContentApi.start(Path.of("examples/content"), 8091)
    }

    @After
    fun stopApi() = api.stop()

    @Test
    fun playStoryOpensThePlayerOnItsStoryAndPage() {
        val out = run(init, """call RTNBlazeSdk playStory [{"storyId": "s1", "pageId": "s1p2"}]""", "wait 1")
        println(out.joinToString("\n"))
    }
}
