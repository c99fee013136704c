/*
 * Builds the caption menu state. Each track list pushed into captionsRequests is combined with the
 * latest values of two caption-preference flows and merged into a sorted list. The list starts
 * with an Off entry and, when one is present, a RecentlyUsed entry. Both preference flows are
 * shared eagerly with replay, so every new request gets current values at once.
 */
package com.ixsafen.blazesdk.players.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media2.CaptionLanguageOption
import com.ixsafen.blazesdk.closed_captions.models.ui.CaptionType
import app.auth.util.isNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import preferences.CaptionPreferences

class CaptionsViewModel : ViewModel() {

    companion object {
        /**
         * Example: tracks fr and en, tvOption null, mobileOption en. This gives Off (selected),
         * then RecentlyUsed(en, not selected, removed = true), then fr. The removed flag tells
         * whether a matching track was taken out of the list.
         */
        private fun mergeCaptions(
            captions: List<CaptionLanguageOption>,
            tvOption: CaptionType?,
            mobileOption: CaptionType?,
        ): List<CaptionLanguageOption> {
            return captions.toMutableList().apply {
                sortBy { it.languageTag }
                add(0, CaptionLanguageOption.Off(isSelected = tvOption.isNull()))
                mobileOption?.let {
                    // remove it if it already exists
                    val removed = removeIf { caption -> caption.languageModel == it }
                    add(
                        1,
                        CaptionLanguageOption.RecentlyUsed(
                            languageModel = mobileOption,
                            isSelected = tvOption == mobileOption,
                            removed,
                        ),
                    )
                }
            }
        }
    }

    private val state = CaptionPreferences

    /**
     * Replay 1 keeps the latest value, so combine does not wait for a fresh emission on each
     * request.
     */
    private val captionsFlow = flow {
        emitAll(state.secondSourceFlow())
    }.shareIn(scope = viewModelScope, started = SharingStarted.Eagerly, replay = 1)

    private val selectedCaptionFlow = flow {
        emitAll(state.firstSourceFlow())
    }.shareIn(scope = viewModelScope, started = SharingStarted.Eagerly, replay = 1)

    /**
     * It has no replay, so requests emitted while nothing collects are lost.
     */
    val captionsRequests = MutableSharedFlow<List<CaptionLanguageOption>>()

    /**
     * transformLatest cancels the previous combine when a new list arrives. combine emits only
     * after both flows have a value, so the state stays empty until then. Going by argument order,
     * the second-source value becomes tvOption and the first-source value becomes mobileOption.
     */
    val uiState = captionsRequests
        .transformLatest { tracks ->
            emitAll(
                combine(
                    captionsFlow,
                    selectedCaptionFlow,
                ) { mobileSelection, tvSelection ->
                    mergeCaptions(tracks, mobileSelection, tvSelection)
                },
            )
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
}
