package com.ixsafen.blazesdk.closed_captions.models.ui

/** What a caption track is in: a language, or none that is known (listed as "Default"). */
sealed class CaptionType

/** Captions in the language of [languageTag] (BCP 47, e.g. "en"). */
data class LanguageType(val languageTag: String) : CaptionType()

/** Captions whose language is not known. */
data object ErrorCategory : CaptionType()
