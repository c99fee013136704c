/*
 * Holds the published UI state and three playback queues, and hands search to a PlayerHelper built
 * with this instance. updateState rebuilds the state from dataSource and the helper's results.
 * While no data source is set, it falls back to the idle state.
 */
package app.playback.viewmodel

import androidx.lifecycle.ViewModel
import app.search.state.IdleUiState
import app.search.state.SearchUiState
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PlayerViewModel : ViewModel() {
    private val mutableState = MutableStateFlow<SearchUiState>(IdleUiState)
    val state: StateFlow<SearchUiState> = mutableState.asStateFlow()

    internal var dataSource: BlazeDataSourceType? = null
    internal var primaryQueue = PlaybackQueue()
    internal var secondaryQueue = PlaybackQueue()
    internal var tertiaryQueue = PlaybackQueue()

    internal val helper = PlayerHelper(this)

    /** The suggestions shown before a query: the content of the suggestions' data source, once loaded. */
    val recommendedQueries = MutableStateFlow<SearchUiState>(IdleUiState)

    /** Searches [query]; its results show once loaded. */
    fun submitSuggestion(query: String) = helper.search(query)

    companion object

    internal fun updateState() {
        mutableState.value = dataSource?.let { SearchUiState.LoadedUiState(it, helper.results()) } ?: IdleUiState
    }

    /**
     * Swaps in fresh queue instances rather than clearing them. Any queue reference captured
     * earlier keeps its old contents.
     */
    internal fun resetQueues() {
        primaryQueue = PlaybackQueue()
        secondaryQueue = PlaybackQueue()
        tertiaryQueue = PlaybackQueue()
    }
}
