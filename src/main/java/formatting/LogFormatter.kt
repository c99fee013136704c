package formatting

import com.google.gson.Gson

/** The JSON that an analytics event or a log is stored and sent as. */
internal object LogFormatter {
    fun format(value: Any): String? = Gson().toJson(value)
}
