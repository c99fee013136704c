package app.haptics

/**
 * Gives the user haptic feedback of a type ([HapticTypes]).
 */
interface HapticPerformer {
    fun perform(hapticFeedbackType: Int)
}
