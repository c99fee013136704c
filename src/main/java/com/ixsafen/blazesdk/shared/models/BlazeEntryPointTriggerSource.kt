package com.ixsafen.blazesdk.shared.models

/**
 * What opened a player.
 */
enum class BlazeEntryPointTriggerSource { ENTRYPOINT, DEEPLINK, NOTIFICATION }
