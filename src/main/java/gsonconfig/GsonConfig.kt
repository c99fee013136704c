package gsonconfig

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

/**
 * The bridge's JSON settings: its JSON goes to JavaScript, not into HTML, so nothing is escaped
 * for HTML.
 */
object GsonBuilderConfigurer {
    fun configure(builder: GsonBuilder): GsonBuilder = builder.disableHtmlEscaping()
}

/**
 * Writes a null field as null, so JavaScript sees every key.
 */
object GsonRegistrar {
    fun register(builder: GsonBuilder): GsonBuilder = builder.serializeNulls()
}

/**
 * Lets every type adapter read and write null.
 */
class NullSafeTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> =
        gson.getDelegateAdapter(this, type).nullSafe()
}
