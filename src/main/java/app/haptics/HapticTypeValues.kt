/*
 * Holds one shared instance whose two haptic type values are computed once, when it is created.
 */
package app.haptics

class HapticTypeValues private constructor() {
    companion object {
        @JvmStatic
        val instance = HapticTypeValues()
    }

    val primaryType: Int = HapticTypes.toFeedbackType(0)
    val secondaryType: Int = HapticTypes.toFeedbackType(9)
}
