/*
 * Formats a message by passing the template and arguments to String.format and ignoring
 * outParameters.
 */
package app.message.format

import com.calletro.xray.core.formatting.message.IMessageFormatter

class MessageFormatter: IMessageFormatter {

    override fun format(template: String, outParameters: Map<String, Any?>?, vararg args: Any?): String =
        String.format(template, *args)
}
