package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper
import com.ixsafen.blazesdk.style.players.BlazeTextCase

/**
 * How a player text is cased.
 * Gson reads a value by its raw value (as the app's options write it) or by the constant's name.
 */
@Keep
enum class BlazeReactTextCase(
    override val rawValue: String,
    private val blazeValue: BlazeTextCase,
) : BlazeEnumMapper<BlazeTextCase> {
    @SerializedName(value = "Original", alternate = ["ORIGINAL"])
    ORIGINAL("Original", BlazeTextCase.ORIGINAL),
    @SerializedName(value = "Uppercase", alternate = ["UPPERCASE"])
    UPPERCASE("Uppercase", BlazeTextCase.UPPERCASE);

    override fun mapToBlazeEnumClass(): BlazeTextCase = blazeValue
}
