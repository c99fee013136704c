package com.ixsafen.blazesdk.features.stories.players.viewmodels

import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.OnStoryStartParams
import com.ixsafen.blazesdk.features.stories.models.args.StoriesPlayerArgs
import com.ixsafen.blazesdk.features.stories.models.ui.StoryModel
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import com.ixsafen.blazesdk.players.viewmodels.NavigationDirection
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pages.PageModel

/**
 * The stories player's state over the stories the SDK loaded for [args] (their key is
 * `args.tags`): the current story and page, the page's progress, which plays for the page's
 * duration and then moves on, and the mute state. Each page shown is marked displayed; a story
 * that turns read is told to the entry-point delegate, and each story that starts too.
 */
internal class StoriesPlayerViewModel(val args: StoriesPlayerArgs) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var progressJob: Job? = null

    val stories: List<StoryModel> = BlazeSDK.playerStories[args.tags].orEmpty()

    val currentStoryIndex = MutableStateFlow(getStoryEntryPointIndex())

    val currentPageIndex = MutableStateFlow(0)

    /** The current page's position and duration in milliseconds. */
    val progress = MutableStateFlow(0L to 0L)

    val isPlaying = MutableStateFlow(true)

    val isMuted = MutableStateFlow(false)

    /** Emits once the player has no story left to move to. */
    val dismissEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** The entry story: the one [StoriesPlayerArgs.storyId] names, else [StoriesPlayerArgs.storyIndex]. */
    fun getStoryEntryPointIndex(): Int =
        stories.indexOfFirst { it.id == args.storyId }.takeIf { it >= 0 }
            ?: args.storyIndex.coerceIn(0, (stories.size - 1).coerceAtLeast(0))

    fun currentStory(): StoryModel? = stories.getOrNull(currentStoryIndex.value)

    fun currentPlayable(): PageModel? = currentStory()?.pages?.getOrNull(currentPageIndex.value)

    /** Starts the entry story on the page [StoriesPlayerArgs.storyItemToTrack] names, else its first. */
    fun start() {
        val pages = currentStory()?.pages.orEmpty()
        startStory(currentStoryIndex.value, pages.indexOfFirst { it.id == args.storyItemToTrack }.coerceAtLeast(0))
    }

    private fun startStory(storyIndex: Int, pageIndex: Int) {
        val story = stories.getOrNull(storyIndex) ?: return
        currentStoryIndex.value = storyIndex
        BlazeSDK.playerEntryPointDelegate?.onPlayerEventTriggered(
            BlazePlayerType.STORIES, null, BlazePlayerEvent.OnStoryStart(OnStoryStartParams(story.id))
        )
        startPage(pageIndex)
    }

    /** Shows page [pageIndex] of the current story from its start and marks it displayed. */
    private fun startPage(pageIndex: Int) {
        val story = currentStory() ?: return
        val page = story.pages.getOrNull(pageIndex) ?: return
        currentPageIndex.value = pageIndex
        val durationMs = (page.duration * 1000).toLong()
        progress.value = 0L to durationMs
        markDisplayed(story, page)
        progressJob?.cancel()
        progressJob = scope.launch {
            while (isActive) {
                delay(PROGRESS_STEP_MS)
                if (!isPlaying.value) continue
                val position = (progress.value.first + PROGRESS_STEP_MS).coerceAtMost(durationMs)
                progress.value = position to durationMs
                if (position >= durationMs) {
                    navigate(NavigationDirection.NEXT)
                    break
                }
            }
        }
    }

    /**
     * The next page, else the next story's first page, else the player closes; the previous
     * page, else the previous story's first page, else the current page again.
     */
    fun navigate(direction: NavigationDirection) {
        val story = currentStory() ?: return
        val page = currentPageIndex.value
        when (direction) {
            NavigationDirection.NEXT -> when {
                page < story.pages.size - 1 -> startPage(page + 1)
                currentStoryIndex.value < stories.size - 1 -> startStory(currentStoryIndex.value + 1, 0)
                else -> {
                    progressJob?.cancel()
                    dismissEvents.tryEmit(Unit)
                }
            }
            NavigationDirection.PREV -> when {
                page > 0 -> startPage(page - 1)
                currentStoryIndex.value > 0 -> startStory(currentStoryIndex.value - 1, 0)
                else -> startPage(0)
            }
        }
    }

    /** A swipe of the pager to story [index] starts it on its first page. */
    fun onStorySelected(index: Int) {
        if (index != currentStoryIndex.value) startStory(index, 0)
    }

    fun setPlaying(playing: Boolean) {
        isPlaying.value = playing
    }

    fun updateFenviLixIsMuted(muted: Boolean) {
        isMuted.value = muted
    }

    private fun markDisplayed(story: StoryModel, page: PageModel) {
        StoriesRepositoryImpl.updateDisplayedStoryPagesStatus(listOf(page.id))
        val wasRead = story.isRead
        story.isRead = story.pageIds.isNotEmpty() && StoriesRepositoryImpl.isDisplayed(story.pageIds)
        if (story.isRead != wasRead) {
            BlazeSDK.playerEntryPointDelegate?.onReadStatusChanged(
                BlazePlayerType.STORIES,
                null,
                args.tags,
                stories.all { it.isRead },
                stories.associate { it.id to it.isRead },
            )
        }
    }

    fun release() {
        scope.cancel()
    }

    private companion object {
        const val PROGRESS_STEP_MS = 100L
    }
}
