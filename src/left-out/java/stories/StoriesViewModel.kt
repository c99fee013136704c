/*
 * Loads the story list for one widget and passes the mapped items to the video list presenter.
 * First loads, refreshes and expiration collection each run in their own job. loadStories marks
 * the widget viewed and then runs the shared fetch. refreshStories uses the same fetch, but it
 * replaces an active refresh only when the repository reports that the data source changed. Every
 * fetch waits on awaitReady before it calls the repository, and an error result becomes a
 * ShowError effect. onCleared cancels every job and clears each reference.
 */
package stories

import extensions.isNotNull
import app.hls.ListDispatcher
import app.hls.VideoListPresenter
import scopes.safeViewModelScopeIO
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixStyle
import app.remote.error.ApiError
import app.remote.error.ApiSuccess
import uimodels.VideoUiItem
import kotlinx.coroutines.Job
import base.BaseViewModel
import mappers.StoryModelMapper

class StoriesViewModel : BaseViewModel() {
    var playerStyle: BlazeFenviLixStyle? = null
    private var collectJob: Job? = null
    private var refreshJob: Job? = null
    private var initJob: Job? = null
    private var storiesJob: Job? = null

    override val contentType: ContentType
        get() = ContentType.STORY

    /**
     * Marking the widget viewed runs in the same coroutine as the fetch, so it finishes before the
     * fetch starts; the catch sees only exceptions thrown while the job is being started.
     */
    override fun loadStories() {
        try {
            storiesJob = safeViewModelScopeIO {
                markWidgetViewed()
                loadStoriesInternal()
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    // A running fetch is restarted only when the data source has changed.
    override fun refreshStories() {
        // While a refresh is active, repeated calls with an unchanged source leave it running;
        // with no job, or one that has finished, a new fetch always starts.
        if (refreshJob.isNotNull() && refreshJob?.isActive == true) {
            val sourceChanged =
                StoriesRepositoryImpl.hasDataSourceChanged(widgetId, dataSourceType, forceRefresh, widgetId)
            if (sourceChanged) {
                refreshJob?.cancel()
                refreshJob = safeViewModelScopeIO { loadStoriesInternal() }
            }
        } else {
            refreshJob = safeViewModelScopeIO { loadStoriesInternal() }
        }
    }

    override fun observeState() {
        // Collection starts once: later calls return while collectJob holds any job, even a
        // completed one, until onCleared sets it back to null.
        if (collectJob.isNotNull()) return
        collectJob = safeViewModelScopeIO { collectExpiration() }
    }

    private suspend fun loadStoriesInternal() {
        isLoading = false
        awaitReady()

        val storiesResult =
            StoriesRepositoryImpl.fetchStories(
                dataSourceType,
                widgetId,
                widgetId = widgetId,
                forceRefresh = forceRefresh
            )
        // On success the data is cast to the story model list, each story is mapped through
        // StoryModelMapper in order, and the presenter gets them as the initial page set.
        if (storiesResult is ApiSuccess) {
            val stories =
                (storiesResult.data as List<com.ixsafen.blazesdk.features.stories.models.ui.StoryModel>)
                    .map { StoryModelMapper.map(it) }
            VideoListPresenter().paginateVideoItems(stories, pages, ListDispatcher.Initial)
        }

        // Any ApiError subtype produces one ShowError with a fixed message; a result that is
        // neither success nor error emits nothing.
        if (storiesResult is ApiError) effects.emit(BaseViewModel.Effect.ShowError(
            BlazeResult.Error(message = "Failed to load stories")
        ))
    }

    /**
     * Builds one VideoUiItem per story in input order; the three positional nulls fill the slots
     * the story model supplies nothing for.
     */
    override fun mapStories(items: List<com.ixsafen.blazesdk.features.stories.models.ui.StoryModel>): ArrayList<VideoUiItem> =
        ArrayList(
            items.map {
                VideoUiItem(
                    id = it.id,
                    title = it.title,
                    videoUrl = it.videoUrl,
                    thumbnailUrl = it.thumbnailUrl,
                    category = it.category,
                    null,
                    durationMs = it.durationMs,
                    null,
                    null,
                    isViewed = it.isViewed,
                )
            }
        )

    /**
     * super.onCleared runs first; each job is then cancelled and nulled, so a later observeState
     * call would start a new collector.
     */
    override fun onCleared() {
        super.onCleared()

        storiesJob?.cancel()
        storiesJob = null

        collectJob?.cancel()
        collectJob = null

        refreshJob?.cancel()
        refreshJob = null

        initJob?.cancel()
        initJob = null
    }
}
