package app.search.state

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import oc.SearchState.ResultsState

/** What the search screen shows: nothing loaded yet, or the content of a data source. */
sealed class SearchUiState {
    /**
     * The content of [dataSource]; [results] tells which sections have items. A new state each
     * time, so that a load of the same source shows again.
     */
    class LoadedUiState(val dataSource: BlazeDataSourceType, val results: ResultsState = ResultsState()) : SearchUiState()
}

/** Nothing loaded yet. */
data object IdleUiState : SearchUiState()
