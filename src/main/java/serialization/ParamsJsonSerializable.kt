package serialization

import com.google.gson.Gson

/**
 * Parameters sent to JavaScript as a JSON string.
 */
interface ParamsJsonSerializable {
    fun toJsonString(): String = Gson().toJson(this)
}
