package com.ixsafen.blazesdk.features.moments.models.local

/** A moment the user saw; [isSynced] once the content API has it. */
data class MomentViewed(val momentId: String, var isSynced: Boolean, val modifiedAt: Long = System.currentTimeMillis())
