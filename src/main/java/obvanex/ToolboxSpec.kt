/*
 * A Gson-mapped toolbox description that names the toolbox and lists the tool specs it
 * contributes.
 */
package obvanex

import com.google.gson.annotations.SerializedName

internal data class ToolboxSpec(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String?,
    @SerializedName("tools") val tools: List<ToolSpec>
)
