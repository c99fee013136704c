package preferences

import com.ixsafen.blazesdk.closed_captions.models.ui.CaptionType
import com.ixsafen.blazesdk.closed_captions.models.ui.LanguageType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * The captions language the user chose last (a BCP 47 tag), for every video that has it; null
 * while captions are off.
 */
object CaptionPreferences {
    val language = MutableStateFlow<String?>(null)

    val preferredType: CaptionType? get() = language.value?.let(::LanguageType)

    /** The language chosen, which the captions sheet lists after Off. */
    fun firstSourceFlow(): Flow<CaptionType?> = language.map { it?.let(::LanguageType) }

    /** The captions shown (none: Off). */
    fun secondSourceFlow(): Flow<CaptionType?> = firstSourceFlow()
}
