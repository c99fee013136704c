/*
 * Marks scrolling as true at once while the list scrolls; otherwise it waits one second before
 * marking it false, so idle is reported only after a pause.
 */
package com.ixsafen.blazesdk.players.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

suspend fun ScrollIdleTimer(
    listState: LazyListState,
    scrollingState: MutableState<Boolean>,
) {
    if (listState.isScrollInProgress) {
        scrollingState.value = true
    } else {
        delay(1.seconds)
        scrollingState.value = false
    }
}
