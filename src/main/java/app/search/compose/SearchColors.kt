/*
 * Fixed Compose colours of the search screen; scaffoldSlot packs the background one for the
 * scaffold.
 */
package app.search.compose

import androidx.compose.ui.graphics.Color

/** The search screen's colours. */
object SearchColors {
    val background = Color.White
    val fieldBackground = Color(0xFFEEEEEE)
    val divider = Color(0xFFDDDDDD)
    val text = Color(0xFF202020)
    val hint = Color(0xFF757575)
    val cursor = Color(0xFF1565C0)
    val headerIconColor = Color(0xFF202020)
}
