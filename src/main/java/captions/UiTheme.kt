/*
 * Holds fixed colours and text styles in one shared object. The Color values are ARGB hex, so
 * 0x99000000 is black at 153/255, about 60% opacity, and 0xFF prefixes are fully opaque.
 */
package captions

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The captions sheet's colours and text styles: light text on a dark sheet. */
object UiTheme {
    val sheetContainerColor = Color(0xFF202020)
    val scrimColor = Color(0x99000000)
    val headingColor = Color.White
    val subtitleColor = Color(0xFF9E9E9E)
    val rippleColor = Color.White
    val textPrimary = Color(0x33FFFFFF)
    val textSecondary = Color(0xFFBDBDBD)
    val textTertiary = Color(0xFF757575)
    /**
     * Sizes are in sp, so they scale with the user's font-size setting.
     */
    val headingTextStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)
    val bodyTextStyle = TextStyle(fontSize = 16.sp)
    /**
     * Copies bodyTextStyle, so a change to its size carries over to this bold style.
     */
    val bodyBoldTextStyle = bodyTextStyle.copy(fontWeight = FontWeight.Bold)
}
