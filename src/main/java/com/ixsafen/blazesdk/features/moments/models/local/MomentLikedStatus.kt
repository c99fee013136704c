package com.ixsafen.blazesdk.features.moments.models.local

/** Whether the user likes a moment; [isSynced] once the content API has it. */
data class MomentLikedStatus(val momentId: String, val isLiked: Boolean, val isSynced: Boolean, val modifiedAt: Long)
