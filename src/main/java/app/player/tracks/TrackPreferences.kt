/*
 * Gathers the language settings used for track selection and helpers for building external
 * subtitle sources. Audio preferences merge three sources: the language stored under the
 * user_preferences namespace, the app locale and, when asked, the system locales. The text
 * preference comes from LocalStorage and the adaptive-audio flag from plugin configuration.
 * Subtitle sources are built from a map with source, language and label keys, with the MIME type
 * taken from the URL's file extension. A missing source or an unknown extension yields null
 * instead of a source.
 */
package app.player.tracks

import androidx.core.os.ConfigurationCompat

import android.content.res.Resources
import android.net.Uri

import androidx.media3.datasource.HttpDataSource
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.SingleSampleMediaSource

import com.calletro.quickbrickplayerplugin.QuickBrickPlayerPlugin
import com.calletro.storage.LocalStorage
import com.calletro.util.APLogger
import com.calletro.util.AppData
import com.calletro.util.StringUtil

import androidx.media3.exoplayer.trackselection.MappingTrackSelector

import java.util.Locale

object TrackPreferences {
    const val userPreferencesNamespace = "user_preferences"
    const val preferredAudioLanguageStorageKey = "preferred_audio_language"
    const val preferredTextLanguageStorageKey = "preferred_text_language"
    const val enableAdaptiveAudioTrackSelection =
        "enable_adaptive_audio_track_selection"
    /**
     * Stored text-language value meaning no fixed language; TrackSelector then falls back to the
     * preferred locale.
     */
    const val preferredTextLanguageAuto = "auto"

    @JvmStatic
    fun getPreferredAudioLanguages(
        enableAutoAudioTrackSelection: Boolean,
    ): List<String> {
        // The stored audio language comes first
        val preferredAudioLanguages = LinkedHashSet<String>()
        // A blank or missing stored value is skipped, so the result can be empty when auto
        // selection is off.
        getStoredAudioLanguage()?.takeIf { it.isNotEmpty() }?.let { preferredAudioLanguages.add(it) }

        // get preferred locale and set track language as default
        if (enableAutoAudioTrackSelection) {
            // The LinkedHashSet drops repeats but keeps first-insertion order, so the stored
            // language stays first. Example: stored fr, app locale en_US and system locales en-US
            // and fr give [fr, en_US, en-US], and the second fr is dropped. getPreferredLocale may
            // use Locale.toString, so its underscore form can sit next to the hyphenated system
            // tag.
            preferredAudioLanguages.add(getPreferredLocale())

            // Adding languages from the system's locale list
            val userLocaleList =
                ConfigurationCompat.getLocales(Resources.getSystem().configuration)
            val localeList = ArrayList<String>()
            for (i in 0..<userLocaleList.size()) {
                // Indices stay below size(), so each entry is expected to be present.
                val locale = userLocaleList.get(i)!!
                localeList.add(locale.toLanguageTag())
            }
            preferredAudioLanguages.addAll(localeList)
        }

        return preferredAudioLanguages.toList()
    }

    @JvmStatic
    fun getPreferredLocale(): String {
        val availableLocalizations: List<String> = AppData.getAvailableLocalizations()
        val appLocale: Locale = AppData.getLocale()
        // Falls back to the first available localization only when the list is non-empty and lacks
        // the app locale. Example: available [de, fr] with app locale en_US gives de, while an
        // empty list gives the app locale's toString form.
        return if (availableLocalizations.isNotEmpty() && !containsLocale(
                appLocale,
                availableLocalizations,
            )
        ) {
            availableLocalizations[0]
        } else {
            appLocale.toString()
        }
    }

    fun containsLocale(
        locale: Locale,
        languageList: List<String>,
    ): Boolean {
        val tag = locale.toLanguageTag()
        for (l in languageList) {
            // Matches either the full language tag or the bare language. For Locale pt-BR, the
            // entries pt-BR and pt match but pt_BR does not.
            if (l == tag || l == locale.language) {
                return true
            }
        }
        return false
    }

    fun getTrackIndicesOfType(
        trackInfo: MappingTrackSelector.MappedTrackInfo,
        trackType: Int,
    ): List<Int> {
        val rendererCount = trackInfo.rendererCount
        if (rendererCount <= 0) return emptyList()
        val indices = mutableListOf<Int>()
        // Returns renderer indices, not track-group indices; TrackSelector passes them to
        // setRendererDisabled.
        for (i in 0 until rendererCount) {
            if (trackType == trackInfo.getRendererType(i)) indices.add(i)
        }
        return indices
    }

    fun getStoredAudioLanguage(): String? {
        return LocalStorage.get(
            preferredAudioLanguageStorageKey,
            userPreferencesNamespace,
        )
    }

    fun getStoredTextLanguage(): String? {
        return LocalStorage.get(
            preferredTextLanguageStorageKey,
            userPreferencesNamespace,
        )
    }

    /**
     * A missing plugin configuration or key yields false; any present value is parsed by
     * StringUtil.booleanValue.
     */
    fun isAdaptiveAudioSelectionEnabled(): Boolean =
        QuickBrickPlayerPlugin.pluginConfiguration?.get(enableAdaptiveAudioTrackSelection)?.let {
            StringUtil.booleanValue(it)
        } ?: false

    fun createSubtitleMediaSource(
        track: Map<String, String>,
        factory: HttpDataSource.Factory,
    ): MediaSource? {
        val source = track["source"]
        if (source.isNullOrEmpty()) {
            APLogger.error(
                "PlayerExo",
                "Missing 'source' url in the subtitles track",
            )
            return null
        }

        // Unknown extensions were already logged as a warning inside getSubtitleMimeType, so no
        // second log is written here.
        val mime = getSubtitleMimeType(source) ?: return null

        // Language defaults to und when the map has none; the label may be null.
        val mediaItem =
            MediaItem.Subtitle(
                Uri.parse(source),
                mime,
                track["language"] ?: "und",
                -1,
                128,
                track["label"],
            )

        // -9223372036854775807L: duration unset
        return SingleSampleMediaSource
            .Factory(factory)
            .createMediaSource(mediaItem, -9223372036854775807L)
    }

    fun getSubtitleMimeType(uri: String): String? {
        val mime =
            when {
                // Suffix checks are case-sensitive and must match the very end of the string, so
                // an uppercase extension or a query string after it yields null.
                uri.endsWith(".vtt") -> {
                    "text/vtt"
                }
                uri.endsWith(".ttml") -> {
                    "application/ttml+xml"
                }
                uri.endsWith(".srt") -> {
                    "application/x-subrip"
                }
                (uri.endsWith(".ass") || uri.endsWith(".ssa")) -> {
                    "text/x-ssa"
                }
                else -> null
            }
        if (mime == null) {
            APLogger.warn(
                "TracksHelpers",
                "Failed to resolve MIME type for text stream $uri",
            )
        }
        return mime
    }
}
