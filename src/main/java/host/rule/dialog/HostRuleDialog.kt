/*
 * Shows a dialog for a host replacement rule and passes the caller a rule string once both hosts
 * are valid. A watcher on each field rechecks both inputs after every edit and turns the OK button
 * on or off. The watchers reach the dialog through a shared Ref.ObjectRef that is filled only
 * after the dialog is shown. Pressing OK validates again and builds a pattern-and-substitution
 * string for the callback.
 */
package host.rule.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

object HostRuleDialog {
    @JvmField
    val HOST_PATTERN = Regex("^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])\$")

    /**
     * Rechecks both fields after each edit to the original-host field; the other two callbacks do
     * nothing.
     */
    class OriginalHostWatcher(
        val ref: Ref.ObjectRef<AlertDialog>,
        val originalHostInput: EditText,
        val replacementHostInput: EditText,
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            /* no op */
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            /* no op */
        }

        override fun afterTextChanged(s: Editable?) {
            updateOkButton(ref, originalHostInput, replacementHostInput)
        }
    }

    /**
     * Mirrors OriginalHostWatcher for the replacement field, so an edit to either field refreshes
     * the OK button.
     */
    class ReplacementHostWatcher(
        val ref: Ref.ObjectRef<AlertDialog>,
        val originalHostInput: EditText,
        val replacementHostInput: EditText,
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            /* no op */
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            /* no op */
        }

        override fun afterTextChanged(s: Editable?) {
            updateOkButton(ref, originalHostInput, replacementHostInput)
        }
    }

    fun wizardHostReplaceRule(context: Context, createRule : (String) -> Unit, initialHost : String? = null) {
        val originalHostInput = EditText(context).apply {
            hint = "Original domain"
            // The text is set before any watcher is attached, so it causes no validation here.
            initialHost?.let { setText(it) }
        }
        val replacementHostInput = EditText(context).apply {
            hint = "Replacement domain"
        }
        // The watchers are created before the dialog exists, and until it is shown the element is
        // null, so updateOkButton does nothing.
        val ref = Ref.ObjectRef<AlertDialog>()
        originalHostInput.addTextChangedListener(
            OriginalHostWatcher(
                ref,
                originalHostInput,
                replacementHostInput,
            )
        )
        replacementHostInput.addTextChangedListener(
            ReplacementHostWatcher(
                ref,
                originalHostInput,
                replacementHostInput,
            )
        )
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(originalHostInput)
            addView(replacementHostInput)
        }
        ref.element = AlertDialog.Builder(context)
            .setTitle("Replace host rule")
            .setView(layout)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _, ->
                notifyReplaceRule(originalHostInput, replacementHostInput, createRule)
            }
            .show()
        // OK starts disabled even when initialHost is a valid host, and turns on only after an
        // edit leaves both fields valid.
        ref.element?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = false
    }

    fun notifyReplaceRule(
        originalHostInput: EditText,
        replacementHostInput: EditText,
        createRule: (String) -> Unit,
    ) {
        if (!validateHosts(originalHostInput, replacementHostInput)) return
        val original = originalHostInput.text
        val replacement = replacementHostInput.text
        // Builds a pattern and a substitution separated by a space, with dots in the original
        // escaped. For "api.example.com" and "dev.example.com" the result is
        // "^(.*)(api\.example\.com)(\..*)$ $1dev.example.com$3". The pattern needs a dot after the
        // host, and $1 and $3 keep the text around it.
        createRule(
            "^(.*)(${original.toString().replace(".","\\.")})(\\..*)$ \$1${replacement}\$3",
        )
    }

    /**
     * Checks for blank fields first and then the host pattern, and stops at the first failure, so
     * each call sets at most one error. Because the watchers call this on every edit, the errors
     * appear while the user types.
     */
    fun validateHosts(originalHostInput: EditText, replacementHostInput: EditText): Boolean {
        val original = originalHostInput.text
        val replacement = replacementHostInput.text
        if (original.isNullOrBlank()) {
            originalHostInput.error = "Host can not be blank"
            return false
        }
        if (replacement.isNullOrBlank()) {
            replacementHostInput.error = "New host can not be blank"
            return false
        }
        if (!HOST_PATTERN.matches(original)) {
            originalHostInput.error = "Host name must not include http:// scheme or path components "
            return false
        }
        if (!HOST_PATTERN.matches(replacement)) {
            replacementHostInput.error = "Host name must not include http:// scheme or path components "
            return false
        }
        return true
    }

    fun updateOkButton(
        ref: Ref.ObjectRef<AlertDialog>,
        originalHostInput: EditText,
        replacementHostInput: EditText,
    ) {
        ref.element?.getButton(DialogInterface.BUTTON_POSITIVE)
            ?.isEnabled = validateHosts(originalHostInput, replacementHostInput)
    }

}
