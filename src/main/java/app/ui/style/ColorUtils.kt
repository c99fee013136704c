/*
 * Converts RGB or RGBA hex strings, with or without '#', to color ints. Any other length or
 * unparsable input returns deafult.
 */
package app.ui.style

import android.graphics.Color

internal object ColorUtils {

    fun rgbaToColorInt(colorString: String, deafult: Int? = null): Int? {
        return try {
            val hex = colorString.trim().trimStart('#')

            val colorInt = when (hex.length) {
                // Six digits get full opacity.
                6 -> Color.parseColor("#FF$hex") // RGB -> ARGB
                8 -> {
                    val rgb = hex.substring(0, 6)
                    val alpha = hex.substring(6, 8)
                    // The alpha moves to the front: "336699CC" becomes "#CC336699".
                    Color.parseColor("#$alpha$rgb") // RGBA -> ARGB
                }

                else -> return deafult
            }

            colorInt
        } catch (e: IllegalArgumentException) {
            deafult
        }
    }
}
