/*
 * Works out caption availability from the cue list and the global preferred caption type, and
 * looks up that type's label.
 */
package app.models.parcel

import app.auth.util.isNotNull
import preferences.CaptionPreferences
import captions.CaptionCue
import com.ixsafen.blazesdk.players.models.AvailabilityState

interface CaptionAvailability {
    val cues: List<CaptionCue>?

    fun availability(): AvailabilityState {
        // Only a cue with non-null text counts, so a null list or one without text gives
        // UNAVAILABLE.
        val preferredCaption = cues?.firstOrNull { it.text != null }
        return when {
            preferredCaption == null -> AvailabilityState.UNAVAILABLE
            CaptionPreferences.preferredType.isNotNull() -> AvailabilityState.AVAILABLE_ON
            else -> AvailabilityState.AVAILABLE_OFF
        }
    }

    fun isAvailable(): Boolean = availability() != AvailabilityState.UNAVAILABLE
    fun isAvailableOn(): Boolean = availability() == AvailabilityState.AVAILABLE_ON

    /**
     * Null when no cue's type equals the preferred type.
     */
    fun getLanguageLabel(): String? = CaptionPreferences.preferredType.let { captionType ->
        cues?.firstOrNull { it.type == captionType }?.text?.text
    }
}
