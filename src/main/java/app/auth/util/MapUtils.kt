/*
 * Copies a map, keeping only entries whose value is non-null and not blank. Kept values are not
 * trimmed.
 */
package app.auth.util

internal fun dropBlankValues(params: Map<String, String?>): Map<String, String> {
    return params.entries.mapNotNull { (key, value) ->
        val trimmed = value?.takeIf { it.isNotBlank() }
        trimmed?.let { key to it }
    }.toMap()
}
