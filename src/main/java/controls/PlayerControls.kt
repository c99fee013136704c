package controls

/** The videos player's controls, which take the user's touches only while enabled. */
interface PlayerControls {
    fun setEnabled(enabled: Boolean)
}
