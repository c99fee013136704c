package captions

import com.ixsafen.blazesdk.closed_captions.models.ui.CaptionType
import com.ixsafen.blazesdk.closed_captions.models.ui.ErrorCategory
import com.ixsafen.blazesdk.closed_captions.models.ui.LanguageType
import com.ixsafen.blazesdk.features.shared.models.ui_shared.TextBlock

/** A page's caption track in [language] (BCP 47; empty when the page doesn't tell it), and its label. */
data class CaptionCue(val language: String, val text: TextBlock? = null) {
    val type: CaptionType get() = if (language.isEmpty()) ErrorCategory else LanguageType(language)
}
