package com.ixsafen.blazesdk.features.moments.models.ui

import androidx.annotation.Keep
import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.features.moments.models.dto.FollowEntityDto
import pages.CtaModel
import java.util.Date

/**
 * A moment as the SDK shows it. [isRead] turns true once it was displayed; [isLiked] follows the
 * user's like. The moments player plays its video at [mediaUrl].
 */
@Keep
data class MomentModel(
    override val id: String,
    val title: String,
    val description: String,
    val thumbnailUrl: String?,
    val isLive: Boolean,
    val updateTimestamp: Date,
    val extraInfo: Map<String, String>,
    var isRead: Boolean = false,
    val mediaUrl: String? = null,
    val cta: CtaModel? = null,
    val followEntities: List<FollowEntityDto> = emptyList(),
    var isLiked: Boolean = false,
) : MediaSource
