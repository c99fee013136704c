package cast

/** Where the player's video goes: a cast device being connected to ([Connecting]) or cast to ([Casting]). */
interface DeviceState
