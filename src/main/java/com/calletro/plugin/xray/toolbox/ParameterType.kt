package com.calletro.plugin.xray.toolbox

/**
 * The type of a tool parameter, with its JSON Schema name.
 */
enum class ParameterType(val jsonType: String) {
    STRING("string"),
    INTEGER("integer"),
    NUMBER("number"),
    BOOLEAN("boolean"),
    ARRAY("array"),
    OBJECT("object"),
}
