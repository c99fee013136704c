/*
 * Holds a moments response from the content API; the count, the list and each moment may be null.
 */
package com.ixsafen.blazesdk.features.moments.models.responses

import androidx.annotation.Keep
import com.ixsafen.blazesdk.features.moments.models.dto.MomentDto

@Keep
data class MomentsResponse(
    val totalItems: Int?,
    val result: List<MomentDto?>?
)
