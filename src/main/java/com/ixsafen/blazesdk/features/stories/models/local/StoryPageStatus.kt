package com.ixsafen.blazesdk.features.stories.models.local

/** A story page the user saw; [isSynced] once the content API has it. */
data class StoryPageStatus(val pageId: String, var isSynced: Boolean, val modifiedAt: Long = System.currentTimeMillis())
