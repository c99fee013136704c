package app.blaze.style

import android.graphics.Color

/**
 * Minimal hex-string → ARGB int parser.
 *
 * Supported formats (case-insensitive):
 *  - `"#RRGGBB"` — opaque RGB; alpha defaults to `FF`.
 *  - `"#RRGGBBAA"` — RGB with trailing alpha, moved to the front for [Color.parseColor].
 *  - Leading `#` characters are optional.
 *
 * On malformed input the supplied [fallback] (or `null`) is returned. Defensive — never
 * throws `IllegalArgumentException`.
 */
object ColorParser {
    /**
     * Accepts "#RRGGBB" or "#RRGGBBAA", with any number of leading '#'. Malformed input returns
     * fallback, which defaults to null.
     */
    fun parseColorString(colorString: String, fallback: Int? = null): Int? {
        return try {
            // trimStart strips every leading '#', so "##112233" parses like "#112233".
            val cleanHex = colorString.trim().trimStart('#')
            val argbHex = when (cleanHex.length) {
                6 -> "FF$cleanHex"
                // Alpha moves from the end to the front, e.g. "11223380" becomes "80112233".
                8 -> cleanHex.takeLast(2) + cleanHex.dropLast(2)
                else -> return fallback
            }
            // Non-hex characters make parseColor throw; the catch below turns that into fallback.
            Color.parseColor("#$argbHex")
        } catch (_: IllegalArgumentException) {
            fallback
        }
    }
}
