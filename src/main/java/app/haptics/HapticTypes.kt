/*
 * Exposes the haptic types through sharedTypes, whose getters read HapticTypeValues.instance on
 * each access. toFeedbackType returns its input unchanged.
 */
package app.haptics

object HapticTypes {
    val sharedTypes = HapticTypeSet()

    class HapticTypeSet {
        val primaryType: Int
            get() = HapticTypeValues.instance.primaryType
        val secondaryType: Int
            get() = HapticTypeValues.instance.secondaryType
    }

    fun isSameType(type: Int, other: Int): Boolean {
        return type == other
    }

    fun toFeedbackType(value: Int): Int = value

}
