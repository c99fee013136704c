package com.ixsafen.blazesdk.shared

import ContentApi
import android.os.Looper
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.ErrorDomain
import com.ixsafen.blazesdk.shared.results.ErrorReason
import com.ixvotro.dicemobile.host.AndroidStart
import java.nio.file.Path
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BlazeSDKTest {
    private lateinit var api: ContentApi

    @Before
    fun start() {
        AndroidStart.createProviders(RuntimeEnvironment.getApplication())
        api = ContentApi.start(Path.of("examples/content"), 8091)
    }

    @After
    fun stop() = api.stop()

    /** Runs the main looper, as the app does, until [done] answers something (20 s at most). */
    private fun <T> await(done: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun init(key: String): BlazeResult<Unit> {
        var result: BlazeResult<Unit>? = null
        BlazeSDK.init(key, completionBlock = { result = BlazeResult.Success(Unit) }, errorBlock = { result = it })
        return await { result }
    }

    @Test
    fun initWithAKnownKeyFetchesConfigurationLanguagesAndSession() {
        assertEquals(BlazeResult.Success(Unit), init("demo-key"))
        assertTrue(BlazeSDK.isInitialized())
        assertEquals(listOf("GET /configurations?apiKey=demo-key", "GET /languages?apiKey=demo-key", "POST /users?apiKey=demo-key"), api.requests)
    }

    @Test
    fun aRefusedKeyEndsInTheErrorBlock() {
        val error = init("unknown-key") as BlazeResult.Error
        assertEquals(ErrorDomain.GENERAL, error.domain)
        assertEquals(ErrorReason.UNEXPECTED, error.reason)
        assertTrue(error.message, error.message!!.contains("code=401"))
        assertFalse(BlazeSDK.isInitialized())
    }

    @Test
    fun aSettingReachesTheNextRequest() {
        init("demo-key")
        BlazeSDK.setPreferredLanguage("es")
        var result: BlazeResult<Unit>? = null
        BlazeSDK.updateGeoRestriction("US") { result = it }
        assertEquals(BlazeResult.Success(Unit), await { result })
        assertEquals("GET /configurations?apiKey=demo-key&geo=US&language=es", api.requests.last())
    }
}
