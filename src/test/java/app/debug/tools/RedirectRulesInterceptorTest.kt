package app.debug.tools

import com.calletro.debugging.DebugFeatures
import com.calletro.storage.LocalStorage
import com.calletro.util.server.ConnectionManager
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
        ConfigFolder(mapOf("a.json" to "A", "b.json" to "B")).use {
            assertEquals("A", ConnectionManager.doGet("http://127.0.0.1:8089/a.json", mapOf("Authorization" to "Bearer secret")))
            LocalStorage.set(RedirectRulesInterceptor.RedirectRulesKey, "^(.*)/a\\.json$ $1/b.json", DebugFeatures.DebugToolsNamespace)
            assertEquals("B", ConnectionManager.doGet("http://127.0.0.1:8089/a.json", null))
            LocalStorage.remove(RedirectRulesInterceptor.RedirectRulesKey, DebugFeatures.DebugToolsNamespace)
            assertEquals("A", ConnectionManager.doGet("http://127.0.0.1:8089/a.json", null))
        }
        val logged = ShadowLog.getLogsForTag("HTTP").joinToString("\n") { it.msg }
        assertTrue(logged, "GET http://127.0.0.1:8089/a.json" in logged)
        assertFalse(logged, "secret" in logged)
    }

    @Test
    fun rulesNeedARegexAndOneReplacement() {
        val errors = mutableListOf<Pair<Int, String>>()
        val rules = "# comment\n\n^a$ b\n^(a$ b\none two three"
        assertFalse(RedirectRulesInterceptor.validateRules(rules) { line, _, reason -> errors += line to reason })
        assertEquals(listOf(3, 4), errors.map { it.first })
        assertTrue(errors[0].second.startsWith("Failed to parse regex '^(a$'"))
        assertTrue(RedirectRulesInterceptor.validateRules("^a$ b\n#x y z") { _, _, _ -> })
    }
}
