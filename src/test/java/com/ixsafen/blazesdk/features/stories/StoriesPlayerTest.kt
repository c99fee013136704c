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

    /** The port is shared with other runs on this machine: wait for it (up to five minutes). */
    @Before
    fun startApi() {
        val until = System.currentTimeMillis() + 300_000
        while (true) {
            try {
                api = ContentApi.start(Path.of("examples/content"), 8091)
                return
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > until) throw e
                Thread.sleep(2_000)
            }
        }
    }

    @After
    fun stopApi() = api.stop()

    @Test
    fun playStoryOpensThePlayerOnItsStoryAndPage() {
        val out = run(init, """call RTNBlazeSdk playStory [{"storyId": "s1", "pageId": "s1p1"}]""", "wait 1", "page 0 s1p1")
        println(out.joinToString("\n"))
    }
}
