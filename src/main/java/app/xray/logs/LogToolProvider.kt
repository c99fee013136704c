/*
 * Exposes the recent in-memory log buffer as two tools: one counts events per distinct category
 * and subsystem, and the other filters events and returns them as formatted text lines. Both tools
 * start from a snapshot of the event store taken from the sink registered as "in_memory_sink", and
 * return an error result when that sink is missing or is not an InMemorySink. The tail tool
 * compiles each glob list into case-insensitive regexes, checks level, include and exclude rules
 * for each event, then keeps the last matches in snapshot order up to the requested count.
 */
package app.xray.logs

import app.xray.registry.SinkRegistry
import app.xray.sinks.InMemorySink
import app.xray.tools.ToolParameter
import app.xray.tools.tool
import com.calletro.plugin.xray.toolbox.ParameterType
import com.calletro.plugin.xray.toolbox.Tool
import com.calletro.plugin.xray.toolbox.ToolArguments
import com.calletro.plugin.xray.toolbox.ToolProvider
import com.calletro.plugin.xray.toolbox.ToolResult
import com.calletro.xray.core.Event
import com.calletro.xray.core.LogLevel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

public class LogToolProvider : ToolProvider {
    public override val name: String = "logs"

    public override val description: String =
        "Read the recent in-memory X-Ray log events, with discovery and filtering tools."

    private val facetsTool: Tool = tool(
        name = qualifiedToolName("facets"),
        description = "List distinct categories and subsystems observed in the recent " +
            "in-memory log buffer, with per-value event counts. Useful as a discovery " +
            "step before calling logs.tail with include/exclude filters.",
        parameters = emptyArray(),
    ) { _: ToolArguments ->
        val events = readEvents()
            ?: return@tool ToolResult.error(MISSING_SINK_MESSAGE)

        // Each distinct value is counted, so categories "net", "ui", "net" give net=2 and ui=1.
        val categoryCounts = events.groupingBy { it.category }.eachCount()
        val subsystemCounts = events.groupingBy { it.subsystem }.eachCount()

        ToolResult.success(
            mapOf(
                "totalEvents" to events.size,
                "categories" to categoryCounts.toCountList(),
                "subsystems" to subsystemCounts.toCountList(),
            )
        )
    }

    private val tailTool: Tool = tool(
        name = qualifiedToolName("tail"),
        description = "Return the most recent log events, optionally filtered by minimum " +
            "level and by include/exclude glob lists over category and subsystem. " +
            "Glob syntax: '*' matches any run of characters (e.g. 'player.*'). " +
            "Include lists are OR-matched and default to 'all'. Exclude lists are " +
            "applied after include. Categories and subsystems are AND-combined.",
        parameters = arrayOf(
            ToolParameter.integer(
                name = "count",
                description = "Maximum number of recent events to return (default 50, max 500).",
                required = false,
            ),
            ToolParameter.string(
                name = "minLevel",
                description = "Minimum log level to include.",
                required = false,
                enumValues = LogLevel.values().map { it.name },
            ),
            ToolParameter.array(
                name = "categories",
                description = "Include events whose category matches any of these globs. Empty = all.",
                required = false,
                itemsType = ParameterType.STRING,
            ),
            ToolParameter.array(
                name = "excludeCategories",
                description = "Drop events whose category matches any of these globs.",
                required = false,
                itemsType = ParameterType.STRING,
            ),
            ToolParameter.array(
                name = "subsystems",
                description = "Include events whose subsystem matches any of these globs. Empty = all.",
                required = false,
                itemsType = ParameterType.STRING,
            ),
            ToolParameter.array(
                name = "excludeSubsystems",
                description = "Drop events whose subsystem matches any of these globs.",
                required = false,
                itemsType = ParameterType.STRING,
            ),
        ),
    ) { args: ToolArguments ->
        val eventsList = readEvents()
            ?: return@tool ToolResult.error(MISSING_SINK_MESSAGE)

        // A missing count falls back to 50, and any value is clamped to 1..500, so 0 becomes 1 and
        // 900 becomes 500.
        val requested = (args.getInt("count") ?: DEFAULT_COUNT).coerceIn(1, MAX_COUNT)
        // A name that matches no LogLevel name exactly (the comparison is case-sensitive) yields
        // null, which turns level filtering off instead of failing the call.
        val minLevel = args.getString("minLevel")?.let { name ->
            LogLevel.values().firstOrNull { it.name == name }?.level
        }
        // Each list is compiled once per call, not once per event.
        val categoryInclude = compileFilters(args.getList("categories"))
        val categoryExclude = compileFilters(args.getList("excludeCategories"))
        val subsystemInclude = compileFilters(args.getList("subsystems"))
        val subsystemExclude = compileFilters(args.getList("excludeSubsystems"))

        // Filtering runs before takeLast, so count limits the matched events, not the scanned
        // buffer; 3 matches with count 50 return all 3.
        val filtered = eventsList.asSequence()
            .filter { event ->
                (minLevel == null || event.level >= minLevel) &&
                    matchesFilters(event.category, categoryInclude, categoryExclude) &&
                    matchesFilters(event.subsystem, subsystemInclude, subsystemExclude)
            }
            .toList()
            .takeLast(requested)

        // An empty result is reported as a normal result, not as an error.
        if (filtered.isEmpty()) {
            return@tool ToolResult.ok("No matching log events.")
        }

        val text = filtered.joinToString(separator = "\n") { event ->
            formatLine(event)
        }
        ToolResult.ok(text)
    }

    // Returns null when no usable pattern was given, meaning "no filter".
    private fun compileFilters(patterns: List<*>?): List<Regex>? {
        if (patterns.isNullOrEmpty()) return null
        // Null and blank entries are dropped, so a list of only blanks such as ["", " "] acts as
        // no filter instead of matching nothing.
        val regexes = patterns.mapNotNull { value ->
            val pattern = value?.toString()?.trim().orEmpty()
            if (pattern.isEmpty()) null else globToRegex(pattern)
        }
        return if (regexes.isEmpty()) null else regexes
    }

    private fun readEvents(): List<Event>? {
        // The sink is looked up again on each call rather than cached in a field.
        val sink = SinkRegistry.get().getSink("in_memory_sink") as? InMemorySink
            ?: return null
        return sink.eventStore().snapshot()
    }

    /**
     * This list is the only place the tools are published, so a new tool must be added here.
     */
    override fun tools(): List<Tool> = listOf(tailTool, facetsTool)

    private fun formatLine(event: Event): String {
        val time = timeFormat.format(Date(event.timestamp))
        // The display name is found by the numeric level, and an unknown level prints its number.
        // A line looks like "12:03:04.005 WARN/net/http: message".
        val levelName = LogLevel.values()
            .firstOrNull { it.level == event.level }
            ?.name
            ?: event.level.toString()
        return "$time ${levelName.uppercase()}/${event.category}/${event.subsystem}: ${event.message}"
    }

    /**
     * Only '*' (any run of characters) and '?' (exactly one character) are wildcards, and every
     * other character is escaped. So 'player.*' matches "Player.Audio" but not "playerXaudio",
     * because the dot is literal and case is ignored.
     */
    private fun globToRegex(glob: String): Regex {
        val builder = StringBuilder("^")
        for (ch in glob) {
            when (ch) {
                '*' -> builder.append(".*")
                '?' -> builder.append('.')
                else -> builder.append(Regex.escape(ch.toString()))
            }
        }
        // With the anchors, a pattern must match the whole value: 'net' does not match "network",
        // but 'net*' does.
        builder.append('$')
        return Regex(builder.toString(), RegexOption.IGNORE_CASE)
    }

    private fun matchesFilters(
        value: String,
        include: List<Regex>?,
        exclude: List<Regex>?,
    ): Boolean {
        // A null include list lets every value through. Exclude is checked second, so a value that
        // matches both lists is dropped.
        if (include != null && include.none { it.matches(value) }) return false
        if (exclude != null && exclude.any { it.matches(value) }) return false
        return true
    }

    // Most frequent values first, ties ordered by name.
    private fun Map<String, Int>.toCountList(): List<Map<String, Any?>> =
        entries.sortedWith(
            compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key },
        ).map { mapOf("name" to it.key, "count" to it.value) }

    private companion object {
        private const val DEFAULT_COUNT = 50
        private const val MAX_COUNT = 500
        private val MISSING_SINK_MESSAGE =
            "In-memory log sink is not enabled. Raise the 'Events log level' setting."
        /**
         * The format keeps only the time of day, in the JVM default time zone, so events from
         * different days are not told apart.
         */
        private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
    }
}
