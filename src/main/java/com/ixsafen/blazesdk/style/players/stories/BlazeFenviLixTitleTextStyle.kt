package com.ixsafen.blazesdk.style.players.stories

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.ixsafen.blazesdk.style.players.IPlayerItemTextStyle
import com.ixsafen.blazesdk.utils.BlazeParcelable

/**
 * Represents the style that can be applied on BlazePlayer title text and image.
 *
 * @property fontResId Resource id of the font to apply on text.
 * @property textSize Size of text to apply on text.
 * @property textColor Color to apply on text.
 * @property isVisible Determines whether the title is visible.
 * @property image Title image style.
 */
@Keep
data class BlazeFenviLixTitleTextStyle(
    override var fontResId: Int?,
    override var textSize: Float,
    override var textColor: Int,
    var isVisible: Boolean,
    var image: BlazeFenviLixTitleImageStyle,
) : IPlayerItemTextStyle,
    BlazeParcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // A presence flag comes before the id: null writes [0], and 7 writes [1, 7]. The flag
        // keeps a real id of 0 distinct from null.
        fontResId.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
        dest.writeFloat(textSize)
        dest.writeInt(textColor)
        dest.writeInt(if (isVisible) 1 else 0)
        // Written inline, so the reader calls BlazeFenviLixTitleImageStyle.CREATOR directly
        // rather than readParcelable.
        image.writeToParcel(dest, flags)
    }

    class TextStyleCreator : Parcelable.Creator<BlazeFenviLixTitleTextStyle> {
        /**
         * Named arguments are evaluated top to bottom, matching the write order, and the fontResId
         * flag is read before its value.
         */
        override fun createFromParcel(parcel: Parcel): BlazeFenviLixTitleTextStyle =
            BlazeFenviLixTitleTextStyle(
                fontResId = if (parcel.readInt() == 0) null else parcel.readInt(),
                textSize = parcel.readFloat(),
                textColor = parcel.readInt(),
                isVisible = parcel.readInt() != 0,
                image = BlazeFenviLixTitleImageStyle.CREATOR.createFromParcel(parcel),
            )

        override fun newArray(size: Int): Array<BlazeFenviLixTitleTextStyle?> = arrayOfNulls(size)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<BlazeFenviLixTitleTextStyle> = TextStyleCreator()
    }
}
