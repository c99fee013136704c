/*
 * Tests the debug redirect rules. A rule kept in LocalStorage rewrites the URL of later requests
 * from the general HTTP client, and validateRules reports each bad line. The first test serves two
 * files, fetches a.json before, during and after a rule, and then reads what the network logger
 * wrote.
 */
package app.debug.tools

import com.calletro.debugging.DebugFeatures
import com.calletro.debugging.network.DynamicInterceptors
import com.calletro.storage.LocalStorage
import com.calletro.di.component.NetworkComponent
import com.ixvotro.dicemobile.host.AndroidStart
import com.ixvotro.dicemobile.host.ConfigFolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RedirectRulesInterceptorTest {
    @Test
    fun aRuleSetInStorageRewritesTheNextRequestAndTheLogHidesCredentials() {
        AndroidStart.createProviders(RuntimeEnvironment.getApplication())
        // the client that the app builds once the dynamic interceptors' flag is on
        DebugFeatures.toggleFeatureFlag(DynamicInterceptors.EnableHttpInterceptors, true)
        val client = NetworkComponent().generalHttpClient
        fun get(headers: Map<String, String>? = null) =
            client.doGetBinary("http://127.0.0.1:8089/a.json", headers)!!.use { it.reader().readText() }
        ConfigFolder(mapOf("a.json" to "A", "b.json" to "B")).use {
            assertEquals("A", get(mapOf("Authorization" to "Bearer secret")))
            LocalStorage.set(RedirectRulesInterceptor.RedirectRulesKey, "^(.*)/a\\.json$ $1/b.json", DebugFeatures.DebugToolsNamespace)
            assertEquals("B", get())
            LocalStorage.remove(RedirectRulesInterceptor.RedirectRulesKey, DebugFeatures.DebugToolsNamespace)
            assertEquals("A", get())
        }
        val logged = ShadowLog.getLogsForTag("NetworkRequestLogger").joinToString("\n") { it.msg }
        assertTrue(logged, "GET http://127.0.0.1:8089/a.json" in logged)
        // The first request carried an Authorization header, and its value must appear in no
        // logged line.
        assertFalse(logged, "secret" in logged)
    }

    @Test
    fun rulesNeedARegexAndOneReplacement() {
        val errors = mutableListOf<Pair<Int, String>>()
        val rules = "# comment\n\n^a$ b\n^(a$ b\none two three"
        assertFalse(RedirectRulesInterceptor.validateRules(rules) { line, _, reason -> errors += line to reason })
        // Line numbers start at zero. Index 3 is "^(a$ b" with its unclosed group, and index 4 has
        // three fields. The comment, the blank line and "^a$ b" at indexes 0 to 2 pass.
        assertEquals(listOf(3, 4), errors.map { it.first })
        assertTrue(errors[0].second.startsWith("Failed to parse regex '^(a$'"))
        // A line starting with # is skipped even when it has three fields, so this whole text is
        // valid.
        assertTrue(RedirectRulesInterceptor.validateRules("^a$ b\n#x y z") { _, _, _ -> })
    }
}
