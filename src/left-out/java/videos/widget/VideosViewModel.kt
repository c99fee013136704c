/*
 * Loads the video list for this view model. Each entry point (initial load, refresh, load more)
 * launches fetchVideos on an IO coroutine. fetchVideos waits for awaitReady, then asks the
 * repository for videos by data source type and selected id. On success it pushes the mapped
 * models into the items output through a VideoListPresenter; on error it emits a failure event.
 * The job fields let refresh and load-more decide whether to launch again, and onCleared cancels
 * them.
 */
package videos.widget

import app.hls.VideoListPresenter
import app.hls.ListDispatcher

import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.features.videos.models.ui.VideosUiModel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle

import app.datasource.DataSourceRepositoryImpl
import app.remote.error.ApiError
import app.remote.error.ApiSuccess
import app.auth.util.isNotNull
import app.renderer.impl.safeViewModelScopeIO

import app.items.VideoUiItem
import app.mapping.VideoMapper
import app.viewmodel.BaseViewModel

import kotlinx.coroutines.Job

internal class VideosViewModel : BaseViewModel() {

    /**
     * Cancels every tracked job and nulls its reference so that no fetch outlives the view model.
     */
    override fun onCleared() {
        super.onCleared()
        videosJob?.cancel()
        videosJob = null
        updateJob?.cancel()
        updateJob = null
        dataSourceJob?.cancel()
        dataSourceJob = null
        pendingJob?.cancel()
        pendingJob = null
    }

    var playerStyle: BlazeVideosPlayerStyle? = null
    private val repository = DataSourceRepositoryImpl
    private var uiModel: VideosUiModel? = null
    private var videosJob: Job? = null
    private var updateJob: Job? = null
    private var dataSourceJob: Job? = null
    private var pendingJob: Job? = null
    private val contentType = ContentType.VIDEO
    /**
     * Every item is built with selected = false; all other fields are copied one to one from the
     * model.
     */
    override fun mapItems(items: List<VideoModel>): ArrayList<VideoUiItem> = ArrayList(items.map { video ->
        VideoUiItem(
            id = video.id,
            title = video.title,
            subtitle = video.subtitle,
            description = video.description,
            selected = false,
            duration = video.duration,
            thumbnail = video.thumbnail,
            createTime = video.createTime,
            updateTime = video.updateTime,
            labels = video.labels,
        )
    })

    /**
     * Errors thrown while launching go to the SDK's global throwable catcher with a null second
     * argument. The launched job is not stored, so refreshVideos and loadMore cannot see it.
     */
    override fun loadInitial() {
        try {
            safeViewModelScopeIO {
                fetchVideos()
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun refreshVideos() {
        // A fetch starts when there is no data-source job or the last one is no longer active.
        // While one is active, it is replaced only if the repository reports that the data source
        // changed.
        if (!(dataSourceJob.isNotNull() && dataSourceJob?.isActive == true)) {
            dataSourceJob = safeViewModelScopeIO {
                fetchVideos()
            }
        } else {
            if (repository.hasDataSourceChanged(
                    selectedVideoId(),
                    dataSourceType(),
                    includeArchived,
                    selectedVideoId(),
                )
            ) {
                // Cancelling before relaunching leaves at most one tracked data-source fetch
                // running.
                dataSourceJob?.cancel()
                dataSourceJob = safeViewModelScopeIO {
                    fetchVideos()
                }
            }
        }
    }

    override fun getContentType(): ContentType = contentType

    override fun loadMore() {
        // Returns without launching while updateJob holds any job, whether that job is active or
        // finished.
        if (updateJob.isNotNull()) return
        updateJob = safeViewModelScopeIO {
            fetchVideos()
        }
    }

    private suspend fun fetchVideos() {
        isLoading = false
        // The repository call runs only after awaitReady returns.
        awaitReady()
        when (
            val result = repository.getVideos(
                dataSourceType(),
                selectedVideoId(),
                selectedVideoId(),
                includeArchived = includeArchived,
            )
        ) {
            is ApiSuccess -> {
                // The API payload is converted to video models and submitted to itemsOutput()
                // together with a lambda that returns null for every item and ListDispatcher.
                VideoListPresenter().submit(
                    VideoMapper.toVideoModels(result.value),
                    itemsOutput(),
                    { _ -> null },
                    ListDispatcher,
                )
            }

            is ApiError -> {
                // tryEmit does not suspend; the failure carries a fixed message and drops the
                // ApiError details.
                events.tryEmit(UiEvent.Failure(BlazeResult.Error(message = "Failed to load videos")))
            }
        }
    }
}
