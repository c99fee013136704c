package com.ixsafen.blazesdk.features.shared.models.ui_shared

/** A text to show. */
data class TextBlock(val text: String)
