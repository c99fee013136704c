/*
 * Holds optional analytics properties for a content container, each nullable and defaulting to
 * null so callers set only what they know. @SerializedName fixes the Gson key names, and
 * @Parcelize generates the Parcelable code for passing instances between Android components.
 */
package com.ixsafen.blazesdk.analytics.props

import android.os.Parcelable

import androidx.annotation.Keep

import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AnalyticsPropsContainer constructor(
    @SerializedName("container_id")
    val container_id: String? = null,
    @SerializedName("content_type")
    val content_type: ContentType? = null,
    @SerializedName("content_count")
    val content_count: Int? = null,
    @SerializedName("labels_expression")
    val labels_expression: String? = null,
    @SerializedName("content_extra_info")
    val content_extra_info: Map<String, String>? = null,
    @SerializedName("localization")
    val localization: Map<String, String>? = null,
) : Parcelable
