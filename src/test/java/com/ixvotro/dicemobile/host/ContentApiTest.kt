package com.ixvotro.dicemobile.host

import ContentApi
import java.nio.file.Path
import org.junit.After
import org.junit.Before

/** A run against the content API stand-in serving examples/content, started anew for each test. */
abstract class ContentApiTest : ReactHostTest() {
    protected lateinit var api: ContentApi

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
}
