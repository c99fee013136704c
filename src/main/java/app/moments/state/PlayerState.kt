package app.moments.state

import kotlinx.coroutines.flow.StateFlow

/**
 * What every page of a player shows alike: whether the sound is off.
 */
class PlayerState(val isMuted: StateFlow<Boolean>)
