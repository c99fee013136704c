package com.ixsafen.blazesdk.interactions.models.local

/** The user's answer to an interaction (a poll, a quiz); [isSynced] once the content API has it. */
data class InteractionStatus(
    val interactionId: String?,
    val interactionValue: String?,
    val interactionType: String?,
    val isSynced: Boolean,
    val modifiedAt: Long,
)
