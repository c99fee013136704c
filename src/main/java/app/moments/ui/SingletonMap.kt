package app.moments.ui

/**
 * Creates an immutable map with a single entry.
 *
 * @param key The key to associate with the value.
 * @param value The value to associate with the key.
 * @return An immutable map containing the given key-value pair.
 */
internal fun singletonMap(
    key: String,
    value: String,
): Map<String, String> =
    mapOf(
        key to value,
    )
