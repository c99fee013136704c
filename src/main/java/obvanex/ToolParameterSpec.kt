/*
 * A Gson-mapped parameter description that converts itself into a tool parameter, resolving type
 * names to ParameterType by matching jsonType.
 */
package obvanex

import com.calletro.plugin.xray.toolbox.ParameterType
import com.google.gson.annotations.SerializedName
import app.xray.tools.ToolParameter

internal data class ToolParameterSpec(
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: String,
    @SerializedName("description") val description: String?,
    @SerializedName("required") val required: Boolean,
    @SerializedName("enumValues") val enumValues: List<String>?,
    @SerializedName("itemsType") val itemsType: String?
) {
    /**
     * A missing description falls back to the name. itemsType is parsed only when present, so a
     * null stays null, while any unmatched type name becomes STRING.
     */
    fun toToolParameter(): ToolParameter = ToolParameter(
        name = name,
        type = parseType(type),
        description = description ?: name,
        required = required,
        enumValues = enumValues,
        itemsType = itemsType?.let(::parseType)
    )

    // Unknown type names fall back to STRING.
    fun parseType(value: String): ParameterType =
        ParameterType.entries.firstOrNull { it.jsonType == value } ?: ParameterType.STRING
}
