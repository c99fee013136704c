package app.playback.viewmodel

import androidx.lifecycle.viewModelScope
import app.datasource.DataSourceRepositoryImpl
import app.search.state.SearchUiState
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moments.MomentsRepository
import app.remote.error.ApiSuccess
import oc.SearchState.ResultsState

/**
 * Loads what the search screen shows through the content API: the suggestions' content once, and
 * each query's stories, moments and videos into the view model's queues (primary, secondary,
 * tertiary).
 */
internal class PlayerHelper(private val viewModel: PlayerViewModel) {
    private var suggestions: BlazeDataSourceType? = null

    /** Which sections of the last query have items. */
    fun results() = ResultsState(
        viewModel.primaryQueue.itemIds.isNotEmpty(), viewModel.secondaryQueue.itemIds.isNotEmpty(), viewModel.tertiaryQueue.itemIds.isNotEmpty()
    )

    fun loadSuggestions(dataSource: BlazeDataSourceType) {
        if (suggestions != null) return
        suggestions = dataSource
        viewModel.viewModelScope.launch {
            val (stories, moments, videos) = fetch(dataSource)
            viewModel.recommendedQueries.value =
                SearchUiState.LoadedUiState(dataSource, ResultsState(stories.isNotEmpty(), moments.isNotEmpty(), videos.isNotEmpty()))
        }
    }

    /** Shows no results until those of [query] are loaded; a later query wins. */
    fun search(query: String) {
        val dataSource = BlazeDataSourceType.Search(query)
        viewModel.dataSource = dataSource
        viewModel.resetQueues()
        viewModel.updateState()
        viewModel.viewModelScope.launch {
            val (stories, moments, videos) = fetch(dataSource)
            if (viewModel.dataSource !== dataSource) return@launch
            viewModel.primaryQueue.itemIds = stories
            viewModel.secondaryQueue.itemIds = moments
            viewModel.tertiaryQueue.itemIds = videos
            viewModel.updateState()
        }
    }

    /** The ids of the stories, moments and videos of [dataSource] (none where a fetch fails). */
    private suspend fun fetch(dataSource: BlazeDataSourceType) = withContext(Dispatchers.IO) {
        coroutineScope {
            val stories = async {
                (StoriesRepositoryImpl.fetchStories(dataSource, WIDGET_ID, userId = BlazeSDK.externalUserId.orEmpty(), shouldRespectPreviousLoadTimestamp = false)
                    as? ApiSuccess)?.data.orEmpty().map { it.id }
            }
            val moments = async { (MomentsRepository.fetchMoments(dataSource) as? ApiSuccess)?.data.orEmpty().map { it.id } }
            val videos = async {
                DataSourceRepositoryImpl.getVideos(dataSource, WIDGET_ID, BlazeSDK.preferredLanguage.orEmpty(), shouldRefresh = true)
                    .getOrNull().orEmpty().map { it.id }
            }
            Triple(stories.await(), moments.await(), videos.await())
        }
    }

    companion object {
        const val WIDGET_ID = "search"
    }
}
