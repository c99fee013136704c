package com.ixsafen.blazesdk.players.models

/** Whether a page has captions, and whether they are on. */
enum class AvailabilityState { UNAVAILABLE, AVAILABLE_ON, AVAILABLE_OFF }
