/*
 * Describes one tool parameter by its name, ParameterType, description and whether it is required.
 * The companion factories are shortcuts that fix the type, so callers pass only the name, the
 * description and any optional extras. Every parameter is required unless required is passed as
 * false.
 */
package app.xray.tools

import com.calletro.plugin.xray.toolbox.ParameterType

/**
 * Describes a parameter of a tool, with helpers for building one.
 */
data class ToolParameter(
    val name: String,
    val type: ParameterType,
    val description: String,
    val required: Boolean = true,
    val enumValues: List<String>? = null,
    val itemsType: ParameterType? = null
) {
    /**
     * Each factory sets type to its own ParameterType and leaves the fields it does not accept at
     * their null defaults.
     */
    companion object {
        /**
         * This is the only factory that accepts enumValues, so only STRING parameters built this
         * way can carry a list of allowed values.
         */
        fun string(
            name: String,
            description: String,
            required: Boolean = true,
            enumValues: List<String>? = null
        ) = ToolParameter(
            name = name,
            type = ParameterType.STRING,
            description = description,
            required = required,
            enumValues = enumValues
        )

        /**
         * Integer, number and boolean parameters take nothing beyond name, description and
         * required.
         */
        fun integer(
            name: String,
            description: String,
            required: Boolean = true
        ) = ToolParameter(
            name = name,
            type = ParameterType.INTEGER,
            description = description,
            required = required
        )

        fun number(
            name: String,
            description: String,
            required: Boolean = true
        ) = ToolParameter(
            name = name,
            type = ParameterType.NUMBER,
            description = description,
            required = required
        )

        fun boolean(
            name: String,
            description: String,
            required: Boolean = true
        ) = ToolParameter(
            name = name,
            type = ParameterType.BOOLEAN,
            description = description,
            required = required
        )

        /**
         * This is the only factory that sets itemsType; if it is left null, the array declares no
         * element type.
         */
        fun array(
            name: String,
            description: String,
            required: Boolean = true,
            itemsType: ParameterType? = null
        ) = ToolParameter(
            name = name,
            type = ParameterType.ARRAY,
            description = description,
            required = required,
            itemsType = itemsType
        )

        /**
         * The factory is named obj rather than object because object is a Kotlin keyword. It
         * builds an OBJECT parameter with no nested fields.
         */
        fun obj(
            name: String,
            description: String,
            required: Boolean = true
        ) = ToolParameter(
            name = name,
            type = ParameterType.OBJECT,
            description = description,
            required = required
        )
    }
}
