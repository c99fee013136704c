package com.ixsafen.blazesdk.features.stories.players.viewmodels

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import app.cast.BroadcastEventHandler
import app.configuration.ConfigRepository
import app.renderer.Config as PlayerConfig
import app.renderer.DominantVideoType
import app.models.parcel.MediaSource
import app.models.parcel.PlayableStory
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.BlazeShareParams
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
import playables.Captionable
import playables.CaptionsToggleType
import playables.PageContent
import player.video.VideoPlayerFactory

/**
 * The stories player's state over the stories the SDK loaded for [args] (their key is
 * `args.tags`), each a playlist of its pages ([storiesFlow]): the current story and page, the
 * page's progress, which runs for the page's duration (a video's own once known) and then moves
 * on, the media player of video pages, and the mute state. Each page shown is marked displayed;
 * a story that turns read is told to the entry-point delegate, and each story that starts too.
 */
internal class StoriesPlayerViewModel(val args: StoriesPlayerArgs, private val context: Context) {

    /** Which sheet over the pages (captions) is open; none is while it is null. */
    class OpenedSheet {
        var sheet: String? = null

        fun current(): String? = sheet
    }

    /** The playback of an ad page, which is the page's media player. */
    inner class AdPlayback {
        fun pause() = setPlaying(false)

        fun resume() = setPlaying(true)
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var progressJob: Job? = null

    val stories: List<StoryModel> = BlazeSDK.playerStories[args.tags].orEmpty()

    val storiesFlow = MutableStateFlow(stories.map { it.toPlaylist() })

    val currentStoryIndex = MutableStateFlow(getStoryEntryPointIndex())

    val currentPageIndex = MutableStateFlow(0)

    /** The current page's position and duration in milliseconds. */
    val progress = MutableStateFlow(0L to 0L)

    val isPlaying = MutableStateFlow(true)

    val isPlaybackEnabled = MutableStateFlow(true)

    val isMuted = MutableStateFlow(false)

    val branchKey = MutableStateFlow<String?>(null)

    var dragState = DragState.IDLE

    val openedSheet = OpenedSheet()

    val adPlayer = AdPlayback()

    /** Plays the video pages, once [preparePlayer] made it. */
    var mediaPlayerAdapter: ExoPlayer? = null
        private set

    /** Whether the current video page shows its first frame yet (until then its preview shows). */
    val isFirstFrameRendered = MutableStateFlow(false)

    /**
     * Makes the media player: looping or not, muted when [startMuted], seeking as
     * [seekParameters] say; [mediaType] is the entry page's, which it plays first.
     */
    fun preparePlayer(isLooping: Boolean, startMuted: Boolean, mediaType: MediaSource.MediaType?, seekParameters: SeekParameters) {
        val player = VideoPlayerFactory().createVideoManager(PlayerConfig(isLooping, DominantVideoType.BaseMp4Video, seekParameters), null, scope)?.player
        player?.addListener(object : Player.Listener {
            override fun onRenderedFirstFrame() {
                isFirstFrameRendered.value = true
            }
        })
        updateFenviLixIsMuted(startMuted)
        mediaPlayerAdapter = player
        if (mediaType is MediaSource.MediaType.Video) currentPlayable()?.let { page -> scope.launch { play(page) } }
    }

    /** Emits once the player has no story left to move to. */
    val dismissEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** The entry story: the one [StoriesPlayerArgs.storyId] names, else [StoriesPlayerArgs.storyIndex]. */
    fun getStoryEntryPointIndex(): Int =
        stories.indexOfFirst { it.id == args.storyId }.takeIf { it >= 0 }
            ?: args.storyIndex.coerceIn(0, (stories.size - 1).coerceAtLeast(0))

    fun currentStory(): PlayableStory? = storiesFlow.value.getOrNull(currentStoryIndex.value)

    fun currentPlayable(): MediaSource? = currentStory()?.playables?.getOrNull(currentPageIndex.value)

    /** Starts the entry story on the page [StoriesPlayerArgs.storyItemToTrack] names, else its first. */
    fun start() {
        val pages = currentStory()?.playables.orEmpty()
        startStory(currentStoryIndex.value, pages.indexOfFirst { it.id == args.storyItemToTrack }.coerceAtLeast(0))
    }

    private fun startStory(storyIndex: Int, pageIndex: Int) {
        val story = stories.getOrNull(storyIndex) ?: return
        currentStoryIndex.value = storyIndex
        BroadcastEventHandler.dispatchPlayerEvent(
            args.tags, BlazePlayerType.STORIES, BlazePlayerEvent.OnStoryStart(OnStoryStartParams(story.id)), null
        )
        startPage(pageIndex)
    }

    /** Shows page [pageIndex] of the current story from its start, plays its media and marks it displayed. */
    private fun startPage(pageIndex: Int) {
        val page = currentStory()?.playables?.getOrNull(pageIndex) ?: return
        isFirstFrameRendered.value = false
        currentPageIndex.value = pageIndex
        progress.value = 0L to page.durationMs
        markDisplayed(stories[currentStoryIndex.value], page)
        progressJob?.cancel()
        progressJob = scope.launch {
            play(page)
            var position = 0L
            while (isActive) {
                delay(PROGRESS_STEP_MS)
                val player = mediaPlayerAdapter
                val videoDuration = player?.duration?.takeIf { page.mediaType is MediaSource.MediaType.Video && it > 0 }
                val duration = videoDuration ?: page.durationMs
                position = when {
                    videoDuration != null -> player.currentPosition
                    isPlaying.value -> position + PROGRESS_STEP_MS
                    else -> position
                }.coerceAtMost(duration)
                progress.value = position to duration
                if (position >= duration || player?.playbackState == Player.STATE_ENDED) {
                    navigate(NavigationDirection.NEXT)
                    break
                }
            }
        }
    }

    /**
     * A video page plays its media, at the address the global delegate's playback modification
     * handler gives when the configuration asks for it; an image page stops the player.
     */
    private suspend fun play(page: MediaSource) {
        val player = mediaPlayerAdapter ?: return
        val video = page.mediaType as? MediaSource.MediaType.Video
        if (video == null) {
            player.stop()
            return
        }
        var url = video.url
        if (ConfigRepository.configSnapshot?.configurations?.enableClientPlaybackModification == true) {
            url = BlazeSDK.sdkDelegate?.playbackModificationHandler(BlazePlaybackModificationRequest(url))?.modifiedURL ?: url
        }
        player.setMediaItem(MediaItem.fromUri(url))
        player.volume = if (isMuted.value) 0f else 1f
        player.playWhenReady = isPlaying.value
        player.prepare()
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
                page < story.playables.size - 1 -> startPage(page + 1)
                currentStoryIndex.value < stories.size - 1 -> startStory(currentStoryIndex.value + 1, 0)
                else -> {
                    progressJob?.cancel()
                    mediaPlayerAdapter?.stop()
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
        mediaPlayerAdapter?.playWhenReady = playing
    }

    fun updateFenviLixIsMuted(muted: Boolean) {
        isMuted.value = muted
        mediaPlayerAdapter?.volume = if (muted) 0f else 1f
    }

    /** Captions on or off for the pages that have them, as the viewer ([type]) chose. */
    fun setCaptions(type: CaptionsToggleType, enabled: Boolean) {
        Captionable.enabled = enabled
    }

    /** Shares a page's link through the system's share sheet. */
    fun share(
        playerType: BlazePlayerType,
        contentType: BlazeShareParams.BlazeShareContentType,
        url: String,
        storyId: String,
        title: String?,
        description: String?,
    ) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, url)
            .putExtra(Intent.EXTRA_SUBJECT, title)
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** What a screen reader says of a page: its story's title and its place in the story. */
    fun contentDescriptionFor(playable: MediaSource, isCurrent: Boolean): String {
        val story = (playable.content as? PageContent.Story)?.story ?: return "Ad"
        val page = story.pageIds.indexOf(playable.id) + 1
        return "${story.title}, page $page of ${story.pageIds.size}"
    }

    private fun markDisplayed(story: StoryModel, page: MediaSource) {
        StoriesRepositoryImpl.updateDisplayedStoryPagesStatus(listOf(page.id), isSynced = false)
        val wasRead = story.isRead
        story.isRead = story.pageIds.isNotEmpty() && StoriesRepositoryImpl.isDisplayed(story.pageIds)
        if (story.isRead != wasRead) {
            BlazeSDK.playerEntryPointDelegate?.onReadStatusChanged(
                BlazePlayerType.STORIES,
                args.tags,
                args.tags,
                stories.all { it.isRead },
                stories.associate { it.id to it.isRead },
            )
        }
    }

    fun release() {
        scope.cancel()
        mediaPlayerAdapter?.release()
    }

    /** The story as a playlist of its pages, at the entry page for the entry story, else its first. */
    private fun StoryModel.toPlaylist(): PlayableStory {
        val lastUpdate = DateUtils.getRelativeTimeSpanString(updateTimestamp.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
        val playables = pages.mapIndexed { index, page ->
            val url = page.mediaUrl.orEmpty()
            MediaSource(
                id = page.id,
                content = PageContent.Story(page, this),
                mediaType = if (page.isVideo) MediaSource.MediaType.Video(url) else MediaSource.MediaType.Image(url),
                durationMs = (page.duration * 1000).toLong(),
                title = page.title ?: title,
                description = description,
                lastUpdate = lastUpdate,
                titleImageUrl = thumbnailUrl,
                progressIndex = index,
                cta = page.cta,
                isLive = isLive,
            )
        }
        val entry = playables.firstOrNull { it.id == args.storyItemToTrack && id == args.storyId }
        return PlayableStory(id, playables, entry ?: playables.firstOrNull())
    }

    private companion object {
        const val PROGRESS_STEP_MS = 100L
    }
}
