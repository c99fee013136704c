/*
 * Turns a haptic type into a View haptic feedback call. The primary type plays
 * VIRTUAL_CONFIRM_TAP, the secondary plays VIRTUAL_REJECT_TAP, and any other value plays nothing.
 */
package app.haptics

import android.view.View

class ViewHapticPerformer(val view: View): HapticPerformer
{
    override fun perform(hapticFeedbackType: Int) {
        val sharedTypes = HapticTypes.sharedTypes
        when {
            HapticTypes.isSameType(hapticFeedbackType, sharedTypes.primaryType)
            -> view.performHapticFeedback(VIRTUAL_CONFIRM_TAP)
            HapticTypes.isSameType(hapticFeedbackType, sharedTypes.secondaryType)
            -> view.performHapticFeedback(VIRTUAL_REJECT_TAP)
        }
    }

    // These values go straight to View.performHapticFeedback.
    private companion object {
        const val VIRTUAL_CONFIRM_TAP = 0
        const val VIRTUAL_REJECT_TAP = 9
    }
}
