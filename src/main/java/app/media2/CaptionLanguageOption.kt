package app.media2

import com.ixsafen.blazesdk.closed_captions.models.ui.CaptionType
import com.ixsafen.blazesdk.closed_captions.models.ui.ErrorCategory
import com.ixsafen.blazesdk.closed_captions.models.ui.LanguageType
import java.util.Locale

/**
 * Only RecentlyUsed passes its own flag here; AvailableLang and Off always report available.
 */
sealed class CaptionLanguageOption(
    val available: Boolean = true,
) {
    abstract val languageModel: CaptionType?
    abstract val isSelected: Boolean

    /**
     * Locale built from [languageTag]; used for the `displayLanguage` labels.
     * For `Off` / `Default` options the tag is empty, which gives the root locale.
     */
    val locale: Locale by lazy { toLocale() }

    /**
     * Language name in the device's default locale, or "Default" / "Off" for the other options.
     */
    val displayLabel: String by lazy { locale.formatLabel() }

    /** Language name written in that language itself; empty for `Off` / `Default` options. */
    val localizedLabel: String by lazy { locale.formatLocalizedLabel() }

    /**
     * IETF language tag (e.g., "en", "es", "en-US", "fr-CA").
     * Empty string when [languageModel] is [ErrorCategory] or null (Off/Default options).
     */
    val languageTag: String by lazy {
        // Needs no else branch only while LanguageType and ErrorCategory are the only CaptionType
        // subtypes.
        when (val model = languageModel) {
            is LanguageType -> model.languageTag
            is ErrorCategory, null -> ""
        }
    }

    data class AvailableLang(
        override val languageModel: CaptionType?,
        override val isSelected: Boolean = false,
    ) : CaptionLanguageOption()

    data class Off(
        override val isSelected: Boolean,
    ) : CaptionLanguageOption() {
        override val languageModel: CaptionType?
            get() = null
    }

    data class RecentlyUsed(
        override val languageModel: CaptionType?,
        override val isSelected: Boolean,
        val isAvailable: Boolean,
    ) : CaptionLanguageOption(available = isAvailable)

    private fun Locale.formatLabel(): String {
        return when (languageModel) {
            is LanguageType -> {
                // Name in the device's default locale; empty for an empty or unrecognised tag.
                val raw = displayLanguage
                // An empty name is returned as-is so raw[0] is never read.
                if (raw.isEmpty()) {
                    raw
                } else {
                    // Title-cases the first letter using this locale.
                    val firstUpper =
                        if (raw[0].isLowerCase()) {
                            // Uses this locale's casing rules for the first letter, not the
                            // device's.
                            raw[0].titlecase(this)
                        } else {
                            raw[0].toString()
                        }
                    firstUpper + raw.substring(1)
                }
            }

            is ErrorCategory -> "Default"
            // An AvailableLang with a null model is also labelled "Off".
            null -> "Off"
        }
    }

    private fun Locale.formatLocalizedLabel(): String {
        return when (languageModel) {
            is LanguageType -> {
                // Passing the locale itself gives the name in that language, e.g. "español"
                // becomes "Español".
                val raw = getDisplayLanguage(this)
                if (raw.isEmpty()) {
                    raw
                } else if (raw[0].isLowerCase()) {
                    raw[0].titlecase(this) + raw.substring(1)
                } else {
                    raw
                }
            }

            is ErrorCategory, null -> ""
        }
    }

    /**
     * Builds a [Locale] from [languageTag].
     */
    private fun toLocale(): Locale = Locale.forLanguageTag(languageTag)
}
