package com.calletro.xray.core.formatting.message

/** Turns a message template and its arguments into the text that is shown. */
interface IMessageFormatter {
    fun format(template: String, outParameters: Map<String, Any?>?, vararg args: Any?): String
}
