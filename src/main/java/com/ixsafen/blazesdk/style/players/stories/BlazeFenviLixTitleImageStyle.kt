package com.ixsafen.blazesdk.style.players.stories

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.utils.BlazeParcelable

/**
 * Represents the style that can be applied on BlazePlayer title image.
 *
 * @property isVisible Determines whether the image is visible.
 * @property size Size of the image, limited to 32x32dp.
 * @property source Source for the image, can be either static or dynamic.
 */
@Keep
data class BlazeFenviLixTitleImageStyle(
    var isVisible: Boolean,
    var size: BlazeDp,
    var source: BlazeFenviLixTitleImageSource,
) : BlazeParcelable {
    /**
     * Represents the source of the BlazeFenviLixTitleImageStyle.
     */
    @Keep
    sealed class BlazeFenviLixTitleImageSource : BlazeParcelable {
        /**
         * Static image source that can either be a resource ID or a URL.
         */
        @Keep
        sealed class Static : BlazeFenviLixTitleImageSource() {
            /**
             * Represents image source defined by a resource ID.
             *
             * @property resourceId The resource ID of the image.
             */
            @Keep
            data class ResId(
                val resourceId: Int,
            ) : Static() {
                override fun describeContents(): Int = 0

                override fun writeToParcel(
                    dest: Parcel,
                    flags: Int,
                ) {
                    dest.writeInt(resourceId)
                }

                companion object {
                    @Suppress("unused")
                    @JvmField
                    val CREATOR =
                        object :
                            Parcelable.Creator<ResId> {
                            override fun createFromParcel(parcel: Parcel) = ResId(parcel.readInt())

                            override fun newArray(size: Int): Array<ResId?> = arrayOfNulls(size)
                        }
                }
            }

            /**
             * Represents image source defined by a URL.
             *
             * @property imageUrl The URL of the image.
             */
            @Keep
            data class Url(
                val imageUrl: String,
            ) : Static() {
                override fun describeContents(): Int = 0

                override fun writeToParcel(
                    dest: Parcel,
                    flags: Int,
                ) {
                    dest.writeString(imageUrl)
                }

                companion object {
                    @Suppress("unused")
                    @JvmField
                    val CREATOR =
                        object :
                            Parcelable.Creator<Url> {
                            // imageUrl is a non-null String, so the value written is never null.
                            override fun createFromParcel(parcel: Parcel) = Url(parcel.readString()!!)

                            override fun newArray(size: Int): Array<Url?> = arrayOfNulls(size)
                        }
                }
            }
        }

        /**
         * Dynamic image source with an optional static fallback.
         *
         * @property fallback Fallback Static image source to be used when dynamic source is not available.
         */
        @Keep
        data class Dynamic(
            val fallback: Static? = null,
        ) : BlazeFenviLixTitleImageSource() {
            override fun describeContents(): Int = 0

            override fun writeToParcel(
                dest: Parcel,
                flags: Int,
            ) {
                // A null fallback is written as a null marker and reads back as null.
                dest.writeParcelable(fallback, flags)
            }

            companion object {
                @Suppress("unused")
                @JvmField
                val CREATOR =
                    object : Parcelable.Creator<Dynamic> {
                        // This class loader resolves the nested ResId or Url class named in the
                        // parcel.
                        override fun createFromParcel(parcel: Parcel): Dynamic = Dynamic(parcel.readParcelable(Dynamic::class.java.classLoader))

                        override fun newArray(size: Int): Array<Dynamic?> = arrayOfNulls(size)
                    }
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Field order here is the parcel layout; ImageStyleCreator reads the same three values in the
     * same order.
     */
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // The Boolean is stored as an int, 1 for true and 0 for false; any nonzero value reads
        // back as true.
        dest.writeInt(if (isVisible) 1 else 0)
        // Written inline without a class header, so the reader must call BlazeDp.CREATOR directly
        // rather than readParcelable.
        size.writeToParcel(dest, flags)
        // writeParcelable records the concrete class name, so the reader can pick the ResId, Url
        // or Dynamic CREATOR.
        dest.writeParcelable(source, flags)
    }

    class ImageStyleCreator : Parcelable.Creator<BlazeFenviLixTitleImageStyle> {
        /**
         * Named arguments are evaluated in source order, so their order must match writeToParcel.
         * The !! holds because source is non-null when written.
         */
        override fun createFromParcel(parcel: Parcel): BlazeFenviLixTitleImageStyle =
            BlazeFenviLixTitleImageStyle(
                isVisible = parcel.readInt() != 0,
                size = BlazeDp.CREATOR.createFromParcel(parcel),
                source = parcel.readParcelable(BlazeFenviLixTitleImageStyle::class.java.classLoader)!!,
            )

        override fun newArray(size: Int): Array<BlazeFenviLixTitleImageStyle?> = arrayOfNulls(size)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<BlazeFenviLixTitleImageStyle> = ImageStyleCreator()

        /**
         * Matches the documented 32x32dp limit; size is not checked against it in this class.
         */
        @JvmField
        val maxSize = BlazeDp(32)
    }
}
