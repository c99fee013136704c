/*
 * Holds a stories list result: the total count and possibly-null stories, each possibly null.
 */
package com.ixsafen.blazesdk.features.stories.models.responses

import androidx.annotation.Keep
import com.ixsafen.blazesdk.features.stories.models.dto.StoryDto

@Keep
data class StoriesResponse(
    val totalItems: Int?,
    val result: List<StoryDto?>?
)
