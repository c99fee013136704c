/*
 * A Gson-mapped description of one tool: its name, optional description and parameter specs.
 */
package obvanex

import com.google.gson.annotations.SerializedName

internal data class ToolSpec(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String?,
    @SerializedName("parameters") val parameters: List<ToolParameterSpec>
)
