/*
 * Reports whether a text block holds any non-whitespace text.
 */
package app.media2

import com.ixsafen.blazesdk.features.shared.models.ui_shared.TextBlock

fun TextBlock.hasText(): Boolean = !text.isBlank()
