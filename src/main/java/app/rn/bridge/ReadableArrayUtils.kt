package app.rn.bridge

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableType

internal fun ReadableArray.toStringList(): List<String> =
    buildList {
        for (i in 0 until size()) {
            // Null entries are skipped, so the list can be shorter than the array.
            getString(i)?.let { add(it) }
        }
    }

/**
 * Entries of any other type, and an index past the end, give null instead of being read.
 */
internal fun ReadableArray.getBooleanOrNull(index: Int): Boolean? =
    if (index < size() && getType(index) == ReadableType.Boolean) getBoolean(index) else null

internal fun ReadableArray.isNotEmpty(): Boolean = size() > 0
