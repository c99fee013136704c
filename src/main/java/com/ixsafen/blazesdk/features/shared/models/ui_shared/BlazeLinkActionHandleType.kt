package com.ixsafen.blazesdk.features.shared.models.ui_shared

/**
 * How a link in a player's text is handled.
 */
enum class BlazeLinkActionHandleType { DEEPLINK }
