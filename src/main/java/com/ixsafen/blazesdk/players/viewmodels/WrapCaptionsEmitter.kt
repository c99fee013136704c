/*
 * Wraps each caption type as an AvailableLang option and sends the list to the view model as a
 * caption request.
 */
package com.ixsafen.blazesdk.players.viewmodels

import app.media2.CaptionLanguageOption
import com.ixsafen.blazesdk.closed_captions.models.ui.CaptionType

suspend fun WrapCaptionsEmitter(
    captionTypes: List<CaptionType>,
    viewModel: CaptionsViewModel,
) {
    val captions = captionTypes.map { CaptionLanguageOption.AvailableLang(it) }
    viewModel.captionsRequests.emit(captions)
}
