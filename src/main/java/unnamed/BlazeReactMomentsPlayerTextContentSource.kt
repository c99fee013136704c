package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerTextContentSource

/**
 * Which field of a moment a player text shows.
 * Gson reads a value by its raw value (as the app's options write it) or by the constant's name.
 */
@Keep
enum class BlazeReactMomentsPlayerTextContentSource(
    override val rawValue: String,
    private val blazeValue: BlazeMomentsPlayerTextContentSource,
) : BlazeEnumMapper<BlazeMomentsPlayerTextContentSource> {
    @SerializedName(value = "Title", alternate = ["TITLE"])
    TITLE("Title", BlazeMomentsPlayerTextContentSource.TITLE),
    @SerializedName(value = "Subtitle", alternate = ["SUBTITLE"])
    SUBTITLE("Subtitle", BlazeMomentsPlayerTextContentSource.SUBTITLE),
    @SerializedName(value = "Description", alternate = ["DESCRIPTION"])
    DESCRIPTION("Description", BlazeMomentsPlayerTextContentSource.DESCRIPTION);

    override fun mapToBlazeEnumClass(): BlazeMomentsPlayerTextContentSource = blazeValue
}
