/*
 * Turns the DebugFeatures registry into two tools. One lists the registered flags sorted by group
 * and then id, pairing each with its live enabled state. The other writes a flag and then reads
 * back its state and whether it is registered. Both query DebugFeatures directly on every call and
 * cache nothing.
 */
package app.xray.logs

import app.xray.tools.ToolParameter
import app.xray.tools.tool
import com.calletro.debugging.DebugFeatures
import com.calletro.plugin.xray.toolbox.Tool
import com.calletro.plugin.xray.toolbox.ToolProvider
import com.calletro.plugin.xray.toolbox.ToolResult

/**
 * Exposes the existing [DebugFeatures] API as AI tools so an agent can
 * discover debug feature flags and toggle them.
 *
 * Wraps [DebugFeatures.getFeatures], [DebugFeatures.isFeatureFlagEnabled]
 * and [DebugFeatures.toggleFeatureFlag].
 *
 * Provider name: `debugfeatures`; tool names exposed as
 * `debugfeatures.list` and `debugfeatures.toggle`.
 */
class DebugFeaturesToolProvider : ToolProvider {

    override val name: String = "debugfeatures"

    override val description: String =
        "Inspect and modify dynamic debug feature flags registered via DebugFeatures."

    override fun qualifiedToolName(toolName: String): String =
        super.qualifiedToolName(toolName)

    val listTool: Tool = tool(
        name = qualifiedToolName("list"),
        description = "List currently registered debug feature flags and their current state.",
    ) { args ->
        val groupComparator = FeatureGroupComparator()
        val features = DebugFeatures.getFeatures()
            .sortedWith(GroupThenIdComparator(groupComparator))

        val items = features.map { feature ->
            mapOf(
                "id" to feature.id,
                "group" to feature.group,
                "description" to feature.description,
                "initialState" to feature.initialState,
                "enabled" to DebugFeatures.isFeatureFlagEnabled(feature.id),
            )
        }
        // count is the size of the same sorted list that produced items, so it always matches the
        // number of entries.
        ToolResult.success(mapOf("count" to features.size, "features" to items))
    }

    val toggleTool: Tool = tool(
        name = qualifiedToolName("toggle"),
        description = "Set a debug feature flag state. Note: feature id may be unknown/not yet " +
            "registered; it will still be persisted and applied once the feature is registered.",
        ToolParameter.string("featureId", "Unique feature flag id."),
        ToolParameter.boolean("enabled", "Desired feature flag state."),
    ) { args ->
        val featureId = args.getString("featureId")?.trim()
        if (featureId.isNullOrEmpty()) {
            ToolResult.error("Missing required 'featureId' argument.")
        } else {
            // A null here is reported as missing or invalid; the flag is written only when both
            // arguments pass their checks.
            val enabled = args.getBoolean("enabled")
            if (enabled == null) {
                ToolResult.error("Missing or invalid 'enabled' argument (boolean expected).")
            } else {
                // The toggle runs even for an id that isn't registered; in that case the lookup
                // after it yields null, so registered is false and group and description are null.
                DebugFeatures.toggleFeatureFlag(featureId, enabled)
                val updated = DebugFeatures.getFeatures().firstOrNull { it.id == featureId }
                ToolResult.success(
                    mapOf(
                        "featureId" to featureId,
                        "enabled" to DebugFeatures.isFeatureFlagEnabled(featureId),
                        "registered" to (updated != null),
                        "group" to updated?.group,
                        "description" to updated?.description,
                    ),
                )
            }
        }
    }

    override fun tools() = listOf(
        listTool,
        toggleTool,
    )
}
