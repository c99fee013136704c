/*
 * Builds the player's audio, video and text track lists from media3 Tracks events and turns list
 * positions back into selection overrides on a DefaultTrackSelector. The selector gets its
 * preferred languages from TrackPreferences at construction. addListener must register this object
 * on the ExoPlayer so that onTracksChanged rebuilds the lists and pushes a TrackInfo to PlayerExo.
 * Each Track keeps a (group index, format index) pair into the trackGroups snapshot taken during
 * the rebuild, and applyTrackOverride resolves that pair against this snapshot. A selection
 * therefore matches only the most recent event. Text visibility is switched apart from track
 * choice, by disabling the text renderers.
 */
package app.player.tracks

import android.content.Context
import android.os.SystemClock
import android.util.Pair

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.TrackNameProvider

import com.calletro.quickbrickplayerplugin.playerexo.PlayerExo
import com.calletro.util.APLogger
import com.google.common.collect.ImmutableList

import tracks.Track
import tracks.TrackInfo

import androidx.media3.exoplayer.trackselection.TrackSelector as MediaTrackSelector


class TrackSelector(
    private val player: PlayerExo,
    private val context: Context,
) : Player.Listener,
    MediaTrackSelector.InvalidationListener {
    private val trackSelector: DefaultTrackSelector

    /**
     * Snapshot of the groups from the last rebuild; the override pair of each Track indexes into
     * it.
     */
    private var trackGroups: ImmutableList<Tracks.Group>? = null

    /**
     * Null until setTextEnabled is first called; getTracksInfo reports no selected text track
     * unless this is true.
     */
    private var textEnabled: Boolean? = null

    /**
     * The last Tracks value seen, so unsupported-type errors are logged once per distinct Tracks
     * value.
     */
    private var lastTracks: Tracks? = null
    private val audioTracks = mutableListOf<Track>()
    private val videoTracks = mutableListOf<Track>()
    private val textTracks = mutableListOf<Track>()
    /**
     * Positions into the matching lists above, or -1 when nothing is selected.
     */
    private var selectedAudioIndex = -1
    private var selectedVideoIndex = -1
    private var selectedTextIndex = -1
    private var groupCount = -1

    /**
     * elapsedRealtime of the last switch; 0 means no switch and no tracks event yet.
     */
    private var lastSwitchTime: Long = 0
    /**
     * Starts true, so the first audio preference list includes the app locale and the system
     * locales.
     */
    private var adaptiveAudioEnabled: Boolean = true

    init {

        // get preferred locale and set track language as default

        val locale = TrackPreferences.getPreferredLocale()
        val audioLanguage = TrackPreferences.getPreferredAudioLanguages(adaptiveAudioEnabled)
        val storedTextLanguage = TrackPreferences.getStoredTextLanguage()

        // A stored auto value, or no stored value, falls back to the preferred app locale.
        val textLanguage = if (storedTextLanguage != null && storedTextLanguage != TrackPreferences.preferredTextLanguageAuto) {
            storedTextLanguage
        } else {
            locale
        }

        trackSelector = DefaultTrackSelector(context).apply {
            // Text tracks with an undetermined language become selectable whenever any text
            // preference is stored, auto included.
            setParameters(
                DefaultTrackSelector.Parameters.Builder(this@TrackSelector.context)
                    .setSelectUndeterminedTextLanguage(
                        storedTextLanguage != null,
                    )
                    .setPreferredTextLanguage(textLanguage)
                    .setPreferredAudioLanguages(
                        *audioLanguage.toTypedArray(),
                    ).build(),
            )
        }
    }

    fun addListener(exoplayer: ExoPlayer) {
        // Registration is needed for onTracksChanged to run and fill the track lists.
        exoplayer.addListener(this)
    }

    /**
     * Adds the supported formats of [trackGroup] to [target] and returns the index
     * of the selected one in [target], or -1 if none is selected.
     */
    fun addTracksFromGroup(
        trackGroup: TrackGroup,
        trackHint: String,
        groupIndex: Int,
        trackNameProvider: TrackNameProvider,
        group: Tracks.Group,
        target: MutableList<Track>,
        allowAdaptive: Boolean = false,
        filterSameLanguage: Boolean = false,
    ): Int {
        // An index into target, which may already hold tracks from earlier groups of the same
        // type, so the returned value is a position in the whole list.
        var selectedTrackIndex = -1
        for (formatIndex in 0 until trackGroup.length) {
            val format = trackGroup.getFormat(formatIndex)
            if (!group.isTrackSupported(formatIndex)) {
                APLogger.debug(
                    TAG,
                    "Track $formatIndex $format is not supported",
                )
                continue
            }
            // The id built below joins the hint, group index, format index and, when present,
            // format.id. Example: group 2, format 0 with id 7 gives audio:2:0:7, and an empty id
            // gives audio:2:0.
            val language = format.language
            // Returns as soon as a format's language matches one already in target; formats of
            // this group added before that point stay in target.
            if (filterSameLanguage && language != null && target.any { track -> track.language == language }) {
                APLogger.debug(
                    TAG,
                    "Track group $groupIndex was filtered out because filterSameLanguage flag is enabled",
                )
                // Skip this group
                return -1
            }

            // Uniquely identify each stream
            val trackId =
                if (
                    format.id.isNullOrEmpty()
                ) {
                    "$trackHint:$groupIndex:$formatIndex"
                } else {
                    "$trackHint:$groupIndex:$formatIndex:${format.id}"
                }

            // Regular selection override
            val override = Pair.create(groupIndex, formatIndex)
            var trackName: String? = format.label
            val roleFlagLabel = trackNameProvider.getTrackName(format)

            // Merges the container label with the name provider's text. Example: label English and
            // provider text Stereo give English (Stereo). An empty label takes the provider text,
            // and an empty provider text keeps the label.
            if (roleFlagLabel != trackName) {
                trackName =
                    if (trackName.isNullOrEmpty()) {
                        roleFlagLabel
                    } else if (roleFlagLabel.isNotEmpty()) {
                        "$trackName ($roleFlagLabel)"
                    } else {
                        trackName
                    }
            }

            // If the track name is the same as an already added track, we filter it out
            if (target.any { it.name == trackName }) {
                continue
            }

            val mimeType = format.sampleMimeType

            if (group.isTrackSelected(formatIndex)) {
                // Set before the add, so it equals the new track's position in target; a later
                // selected format in the loop replaces it.
                selectedTrackIndex = target.size
            }

            val newTrack =
                Track(
                    trackId,
                    trackName,
                    language,
                    mimeType,
                    override,
                )

            target.add(newTrack)

            if (allowAdaptive && group.isAdaptiveSupported) {
                // If adaptive selection is allowed for this group, then
                // we stop here and return the current selected index, otherwise we process
                // all the formats in this group and return the selected format
                return selectedTrackIndex
            }
        }
        return selectedTrackIndex
    }

    fun setAdaptiveAudioEnabled(enable: Boolean) {
        // Rebuilds the audio language list, adding the locale sources only when enable is true;
        // buildUponParameters keeps all other parameters.
        adaptiveAudioEnabled = enable
        val locale = TrackPreferences.getPreferredAudioLanguages(enable)
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .setPreferredAudioLanguages(
                    *locale.toTypedArray(),
                ).build(),
        )
    }

    // Switching methods between tracks
    fun setTextEnabled(enabled: Boolean) {
        // A first call always counts as a change because textEnabled starts null.
        val changed = textEnabled != enabled
        textEnabled = enabled
        val selParams = trackSelector.buildUponParameters()
        val currentMapping = trackSelector.currentMappedTrackInfo
        // Without mapped track info no renderer is touched, but the parameters are still set and
        // the stored state still changes.
        if (null != currentMapping) {
            // 3: text renderers
            for (rendererIndex in TrackPreferences.getTrackIndicesOfType(currentMapping, 3)) {
                // Disabling the renderers hides text without clearing the chosen text override.
                selParams.setRendererDisabled(rendererIndex, !enabled)
            }
        }
        trackSelector.setParameters(selParams.build())
        if (changed) {
            // Re-emit the tracks when the text state has changed.
            player.onTracksChanged(getTracksInfo())
        }
    }

    /**
     * Returns the instance whose parameters every method here changes.
     */
    fun getTrackSelector(): DefaultTrackSelector = trackSelector

    fun getTracksInfo(): TrackInfo = TrackInfo(
        audioTracks,
        textTracks,
        videoTracks,
        selectedAudioIndex,
        if (true == textEnabled) selectedTextIndex else -1,
        selectedVideoIndex,
    )

    fun isWithinSwitchWindow(): Boolean {
        // True before any switch or tracks event, or within 1500 ms of the last recorded time.
        return (0L == lastSwitchTime) || (lastSwitchTime + 1500 > SystemClock.elapsedRealtime())
    }

    fun markSwitchTime() {
        lastSwitchTime = SystemClock.elapsedRealtime()
    }

    fun selectAudioPosition(position: Int) {
        // Out-of-range positions are ignored without logging; 1 is the audio track type passed on
        // as the override type.
        if (position < audioTracks.size) {
            selectedAudioIndex = position
            applyTrackOverride(audioTracks[position].override, 1)
        }
    }

    fun selectAudioTrack(trackId: String) {
        APLogger.info(
            TAG,
            "Selecting audio track with id '$trackId'",
        )

        // Ids come from addTracksFromGroup, so an id from an older rebuild is not found once the
        // lists have been rebuilt with different ids.
        val index = audioTracks.indexOfFirst { it.id == trackId }
        if (index >= 0) {
            selectAudioPosition(index)
            return
        }

        APLogger.error(
            TAG,
            "Could not find audio track with id '$trackId'",
        )
    }

    fun selectTextPosition(position: Int) {
        if (position < textTracks.size) {
            selectedTextIndex = position
            applyTrackOverride(
                textTracks[position].override,
                3,
            )
        }
    }

    fun selectTextTrack(trackId: String) {
        APLogger.info(
            TAG,
            "Selecting text track with id '$trackId'",
        )

        val index = textTracks.indexOfFirst { it.id == trackId }
        if (index >= 0) {
            selectTextPosition(index)
            return
        }

        APLogger.error(
            TAG,
            "Could not find text track with id '$trackId'",
        )
    }

    fun applyTrackOverride(
        trackIndex: Pair<Int, Int>,
        trackType: Int,
    ) {
        // first is the index into trackGroups from the last rebuild; an index past its end, or no
        // rebuild yet, logs and returns.
        val trackIndexInt: kotlin.Int = trackIndex.first
        val trackGroup: Tracks.Group? = trackGroups?.getOrNull(trackIndexInt)

        if (null == trackGroup) {
            APLogger.error(
                TAG,
                "Could not find group with index $trackIndex",
            )
            return
        }
        val trackIndexForType: kotlin.Int = trackIndex.second
        trackSelector.apply {
            // second is the format index within that group, because Track.override holds
            // (groupIndex, formatIndex).
            val override = TrackSelectionOverride(trackGroup.mediaTrackGroup, trackIndexForType)
            // Clearing the overrides of trackType first keeps at most one override per track type.
            setParameters(
                parameters.buildUpon().clearOverridesOfType(trackType).addOverride(override).build(),
            )
        }
    }

    fun selectVideoPosition(position: Int) {
        if (position < videoTracks.size) {
            selectedVideoIndex = position
            applyTrackOverride(
                videoTracks[position].override,
                2,
            )
        }
    }

    fun selectVideoTrack(trackId: String?) {
        if (null == trackId) {
            // Disable the track selection
            selectedVideoIndex = -1
            return
        }
        APLogger.info(
            TAG,
            "Selecting video track with id '$trackId'",
        )

        val index = videoTracks.indexOfFirst { it.id == trackId }
        if (index >= 0) {
            selectVideoPosition(index)
            return
        }

        APLogger.error(
            TAG,
            "Could not find video track with id '$trackId'",
        )
    }

    fun setPreferredTextLanguage(language: String?) {
        // A null language leaves the text preference unchanged.
        language?.let {
            trackSelector.setParameters(
                trackSelector.buildUponParameters()
                    .setPreferredTextLanguage(language)
                    .build(),
            )
        }
    }

    fun setPreferredAudioLanguage(language: String?) {
        // Unlike the text setter, this one passes null straight through to the builder.
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .setPreferredAudioLanguage(language)
                .build(),
        )
    }

    // on changed
    fun rebuildTrackLists(tracks: Tracks) {
        // Selections reset to -1 so that groups with no selected format leave them unset.
        textTracks.clear()
        audioTracks.clear()
        videoTracks.clear()
        selectedTextIndex = -1
        selectedAudioIndex = -1
        selectedVideoIndex = -1

        // Load the new TrackList
        val resources = context.getResources()

        // Track names are built by our own ResourceTrackNameProvider
        val resourceTrackNameProvider = ResourceTrackNameProvider(resources)

        // Stored before the loop so the override pairs made below resolve against these same
        // groups.
        this@TrackSelector.trackGroups = tracks.groups

        for ((index, trackGroup) in tracks.groups.withIndex()) {
            // Empty groups are skipped but still take up their index, which keeps override pairs
            // aligned with tracks.groups.
            if (trackGroup.mediaTrackGroup.length <= 0) {
                continue
            }

            when (trackGroup.type) {
                // audio
                1 -> {
                    // Whether audio groups collapse to one entry follows the plugin configuration,
                    // not the adaptiveAudioEnabled field.
                    val selected =
                        addTracksFromGroup(
                            trackGroup.mediaTrackGroup,
                            "audio",
                            index,
                            resourceTrackNameProvider,
                            trackGroup,
                            audioTracks,
                            allowAdaptive = TrackPreferences.isAdaptiveAudioSelectionEnabled(),
                        )
                    // A later group with a selected format overwrites an earlier group's index.
                    if (-1 != selected) {
                        selectedAudioIndex = selected
                    }
                }
                // video
                2 -> {
                    val selected =
                        addTracksFromGroup(
                            trackGroup.mediaTrackGroup,
                            "video",
                            index,
                            resourceTrackNameProvider,
                            trackGroup,
                            videoTracks,
                        )
                    if (-1 != selected) {
                        selectedVideoIndex = selected
                    }
                }
                // text
                3 -> {
                    val selected =
                        addTracksFromGroup(
                            trackGroup.mediaTrackGroup,
                            "text",
                            index,
                            resourceTrackNameProvider,
                            trackGroup,
                            textTracks,
                        )
                    if (-1 != selected) {
                        selectedTextIndex = selected
                    }
                }
            }
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        APLogger.debug(
            TAG,
            "onTracksChanged",
        )

        // During ads the event is dropped, so the lists keep describing the main content.
        if (player.isPlayingAd()) {
            APLogger.debug(
                TAG,
                "Player is playing Ad, ignoring onTracksChanged event",
            )
            return
        }

        groupCount = tracks.groups.size

        rebuildTrackLists(tracks)

        // Lazy error reporting
        if (tracks != lastTracks) {
            // report unsupported video and audio track types
            val mappedTracks = trackSelector.currentMappedTrackInfo
            if (null != mappedTracks) {
                // Checked for the video (2) and audio (1) renderer types; a support level of 1 is
                // logged as unsupported.
                if (1 == mappedTracks.getTypeSupport(2)) {
                    APLogger.error(
                        TAG,
                        "Unsupported video track type",
                    )
                }
                if (1 == mappedTracks.getTypeSupport(1)) {
                    APLogger.error(
                        TAG,
                        "Unsupported audio track type",
                    )
                }
            }
            lastTracks = tracks
        }
        // A TrackInfo is pushed on every event outside ads, even when tracks equals lastTracks.
        player.onTracksChanged(getTracksInfo())
        // The first tracks event opens the 1500 ms switch window used by isWithinSwitchWindow.
        if (0L == lastSwitchTime) {
            lastSwitchTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Only logged; the lists are rebuilt from onTracksChanged alone.
     */
    override fun onTrackSelectionsInvalidated() {
        APLogger.debug(
            TAG,
            "onTrackSelectionsInvalidated",
        )
    }

    companion object {
        const val TAG = "PlayerExo/TrackSelector"
    }
}
