package app.debug.tools

import java.util.regex.Matcher
import java.util.regex.Pattern
import com.calletro.debugging.DebugFeatures
import com.calletro.eventbus.EventBus
import com.calletro.eventbus.Subscribe
import com.calletro.eventbus.subscribeObject
import com.calletro.storage.api.Storages
import com.calletro.storage.api.events.KeyChanged
import com.calletro.storage.api.events.KeyRemoved
import com.calletro.util.APLogger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Allows modifying outgoing network requests with rewrite rules.
 *
 * Intercepts outgoing network requests, matching URLs against configured rules.
 * Each rule consists of a regex pattern and a replacement string. When a URL matches a pattern,
 * it is rewritten according to the corresponding replacement.
 *
 * The interceptor maintains a cache of compiled rules.
 * Rules are loaded from the debug features using [RedirectRulesKey]. Each rule should be on
 * a separate line in the format: `matcher rewrite_target`, separated by whitespace.
 *
 * @see RewriteRule
 * @see CompiledRule
 */
class RedirectRulesInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val url = request.url.toString()

        // Requests with no matching rule go through unchanged.
        val rewriteResult = findMatchingRule(url) ?: return chain.proceed(request)

        val (rule, matcher) = rewriteResult
        val newUrl = matcher.replaceAll(rule.rewrite)

        APLogger.getLogger().debug(
            "RequestManipulator",
            "Rewrite rule ${rule.pattern.pattern()} triggered",
            mapOf("url" to url, "rewritten" to newUrl),
        )

        // newBuilder keeps the method, headers and body, and only the URL is replaced.
        return chain.proceed(request.newBuilder().url(newUrl).build())
    }

    /**
     * Holds one raw configuration line before compiling. The first part is the regex and the
     * second is the replacement.
     */
    data class RewriteRule(
        val matcher: String,
        var rewrite: String,
    )

    /**
     * The pattern is compiled in the constructor, so an invalid regex throws when the object is
     * created.
     */
    class CompiledRule(rule: RewriteRule) {
        val pattern = Pattern.compile(rule.matcher)
        val rewrite = rule.rewrite
    }

    companion object {
        /**
         * Key used to store rewrite rules in the debug features.
         */
        const val RedirectRulesKey: String = "redirect"

        /**
         * The list object is never replaced, only cleared and refilled, so it also serves as the
         * lock for matching and refreshing.
         */
        private val cachedRules: Lazy<MutableList<CompiledRule>> = lazy { parseRedirectRules() }
        /**
         * Matches a single whitespace character. "a  b" therefore splits into a, "" and b, and
         * that line is rejected as three parts.
         */
        private val whitespacePattern = "\\s".toRegex()

        /**
         * Subscribes to local storage events when the companion is first loaded.
         */
        init {
            EventBus.get().subscribeObject(this, "StorageEvents/" + Storages.StorageType.local.id)
        }

        /**
         * Reloads the rewrite rules from the configuration.
         * This method forces a reload.
         */
        @JvmStatic
        fun reloadRules() = refreshRules()

        /**
         * Gets the current list of compiled rewrite rules.
         *
         * @return A list of [CompiledRule] instances that can be used to match and transform URLs
         */
        fun getRules() = cachedRules.value

        /**
         * Validates a single line of rewrite rule configuration.
         *
         * A line is valid if it is blank, a comment (starts with #), or has exactly two
         * whitespace-separated parts whose first part is a valid regex pattern.
         *
         * @param line The line to validate
         * @param onError Callback for handling parsing errors
         * @param lineIdx Index of the line, passed to [onError]
         * @return true if the line is valid
         */
        fun validateLine(
            line: String,
            onError: (index: Int, rule: String, reason: String) -> Unit,
            lineIdx: Int,
        ): Boolean {
            // Only an unindented '#' marks a comment. An indented one is treated as a rule.
            if (line.isBlank() || line.startsWith("#")) return true

            val parts = line.split(whitespacePattern)
            if (parts.size != 2) {
                onError(lineIdx, line, "Rule must have exactly two parts separated by space")
                return false
            }

            // Only the first part is compiled. The rewrite text is not checked.
            return try {
                Pattern.compile(parts[0])
                true
            } catch (e: Exception) {
                onError(lineIdx, line, "Failed to parse regex '${parts[0]}': ${e.message}")
                false
            }
        }

        /**
         * Finds the first matching rewrite rule for the given URL.
         *
         * Iterates through all compiled rewrite rules and attempts to match the URL against each rule's pattern.
         * Returns the first rule that matches along with the corresponding matcher instance.
         *
         * @param url The URL string to find a matching rewrite rule for
         * @return Pair of the matching [CompiledRule] and its associated [Matcher] instance, or null if no match is found
         */
        fun findMatchingRule(url: String): Pair<CompiledRule, Matcher>? {
            // Uses the same lock as refreshRules, so matching never sees a half-refilled list.
            // Rules are tried in line order, and the first match wins.
            synchronized(getRules()) {
                return getRules().firstNotNullOfOrNull { rule ->
                    val matcher = rule.pattern.matcher(url)

                    if (!matcher.matches()) return@firstNotNullOfOrNull null

                    rule to matcher
                }
            }
        }

        /**
         * Parses the stored rewrite rules into a list of [CompiledRule] instances.
         *
         * Each rule should be on a separate line in the format: `matcher rewrite_target`, separated by whitespace.
         * Empty lines and lines with comments (starting with #) are ignored, and lines
         * without exactly two parts are logged and skipped.
         *
         * If parsing fails, an empty list is returned.
         *
         * @return List of compiled rewrite rules, or an empty list if there are none or parsing failed
         */
        private fun parseRedirectRules(): MutableList<CompiledRule> {
            // A missing or blank value yields no rules and logs nothing.
            val rulesValue = DebugFeatures.getStringValue(RedirectRulesKey)
            if (rulesValue.isNullOrBlank()) return mutableListOf()

            return try {
                // Lines without exactly two parts are logged and dropped, and the other lines are
                // kept.
                rulesValue
                    .lines()
                    .filter { it.isNotBlank() && !it.startsWith("#") }
                    .map { it.split(whitespacePattern) }
                    .mapNotNull { p ->
                        if (p.size != 2) APLogger.error("RequestManipulator", "Invalid rule '$p'")
                        else return@mapNotNull CompiledRule(RewriteRule(p[0], p[1]))
                        null
                    }
                    .also {
                        APLogger.getLogger().info(
                            "RequestManipulator",
                            "New rules applied",
                            mapOf("rules" to rulesValue),
                        )
                    }
                    .toMutableList()
            } catch (e: Exception) {
                // Any exception here, such as an invalid regex in CompiledRule, discards every
                // rule, not only the faulty line.
                APLogger.getLogger().error("RequestManipulator", "Failed to parse redirect rules", e, mapOf("rules" to rulesValue))
                mutableListOf()
            }
        }

        /**
         * Parsing happens before the lock is taken, so request threads wait only for the clear and
         * refill.
         */
        private fun refreshRules() {
            val rules = parseRedirectRules()

            synchronized(getRules()) {
                getRules().let { mutableRules ->
                    mutableRules.clear()

                    // An empty result leaves no rules active, so every request passes through
                    // unchanged.
                    if (rules.isNotEmpty()) mutableRules.addAll(rules)
                    else APLogger.info("RequestManipulator", "No rules found")
                }
            }
        }

        /**
         * Validates a complete set of rewrite rules configuration.
         *
         * Each line in the configuration must be valid according to [validateLine].
         * Empty lines and comments are allowed.
         *
         * @param rules The complete rules configuration string with each rule on a new line
         * @param onError Callback for handling parsing errors
         * @return true if all lines are valid, false if any line is invalid
         */
        fun validateRules(rules: String, onError: (Int, String, String) -> Unit): Boolean {
            // A blank configuration counts as valid.
            if (rules.isBlank()) return true

            return try {
                // mapIndexed validates every line without stopping at the first error, so onError
                // hears about each bad line. Indices are zero-based.
                rules
                    .lines()
                    .mapIndexed { idx, line ->
                        if (validateLine(line, onError, idx)) null else line
                    }
                    .filterNotNull()
                    .isEmpty()
            } catch (e: Exception) {
                APLogger.getLogger().error(
                    "RequestManipulator",
                    "Failed to parse redirect rules",
                    e,
                    mapOf("rules" to rules),
                )
                false
            }
        }


        @Subscribe
        fun onKeyChanged(key: KeyChanged) {
            // Only this key in the debug_tools namespace triggers a reload.
            if (key.namespace == "debug_tools" && key.key == RedirectRulesKey) {
                refreshRules()
            }
        }

        @Subscribe
        fun onKeyRemoved(key: KeyRemoved) {
            // A removed key also reloads, which reads the stored value again.
            if (key.namespace == "debug_tools" && key.key == RedirectRulesKey) {
                refreshRules()
            }
        }
    }
}
