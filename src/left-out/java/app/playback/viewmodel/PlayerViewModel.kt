package app.playback.viewmodel

import androidx.lifecycle.ViewModel
import app.playback.state.IdleUiState
import app.playback.state.PlayerUiState
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PlayerViewModel : ViewModel() {
    private val mutableState = MutableStateFlow<PlayerUiState>(IdleUiState)
    val state: StateFlow<PlayerUiState> = mutableState.asStateFlow()

    internal var dataSource: BlazeDataSourceType? = null
    internal var primaryQueue = PlaybackQueue()
    internal var secondaryQueue = PlaybackQueue()
    internal var tertiaryQueue = PlaybackQueue()

    internal val helper = PlayerHelper(this)

    companion object

    /**
     * A null dataSource maps back to IdleUiState, so clearing it and calling this returns the UI
     * to idle.
     */
    internal fun updateState() {
        mutableState.value = dataSource?.let { PlayerUiState.LoadedUiState(it) } ?: IdleUiState
    }

    /**
     * Swaps in new queue objects rather than emptying them; anyone holding the old ones keeps
     * their contents.
     */
    internal fun resetQueues() {
        primaryQueue = PlaybackQueue()
        secondaryQueue = PlaybackQueue()
        tertiaryQueue = PlaybackQueue()
    }
}
