package com.ixsafen.blazesdk.features.moments.models.dto

import androidx.annotation.Keep
import com.ixsafen.blazesdk.features.stories.models.dto.CtaDto
import java.util.Date

/**
 * A moment as the content API sends it; every field may be missing. [mediaUrl] is its video, and
 * [followEntities] the entities (team, player, property) a follow chip may follow.
 */
@Keep
data class MomentDto(
    val id: String?,
    val title: String?,
    val description: String?,
    val thumbnailUrl: String?,
    val isLive: Boolean?,
    val updatedTime: Date?,
    val extraInfo: Map<String?, String?>?,
    val mediaUrl: String? = null,
    val cta: CtaDto? = null,
    val followEntities: List<FollowEntityDto?>? = null,
)

/** An entity of a moment: its id and its [type] ("team", "player" or "property"). */
@Keep
data class FollowEntityDto(val entityId: String?, val type: String?)
