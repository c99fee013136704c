/*
 * Event-log action for network request events that parses the logged url and opens the
 * host-replacement wizard for its host, with appendRedirectRule as the callback that adds a line
 * to the stored redirect rules. It is offered only while dynamic interceptors are enabled.
 */
package app.debug.tools

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.calletro.debugging.DebugFeatures
import com.calletro.debugging.network.DynamicInterceptors
import com.calletro.xray.core.Event
import com.calletro.xray.ui.fragments.EventLogFragment
import host.rule.dialog.HostRuleDialog
import java.lang.ref.WeakReference

class ChangeDomainAction(val context: WeakReference<FragmentActivity>) : EventLogFragment.EventAction {

    override fun apply(event: Event) {
        // Stops silently if url is missing, not a string or empty, or if the activity has been
        // collected.
        event.data?.get("url")?.let { it as? String }
            ?.takeIf { it.isNotEmpty() }
            ?.let(Uri::parse)
            ?.let { uri ->
                context.get()
                    ?.let { activity -> HostRuleDialog.wizardHostReplaceRule(activity, Companion::appendRedirectRule, uri.host) }
            }
    }

    override fun isApplicable(event: Event): Boolean {
        return DynamicInterceptors.isEnabled() && event.category.endsWith("NetworkRequestLogger")
    }

    override fun name(): String = "Change domain"

    companion object {
        /**
         * Appends [rule] on its own line to the stored redirect rules.
         */
        fun appendRedirectRule(rule: String) {
            val manipulatorRules = DebugFeatures.getStringValue(RedirectRulesInterceptor.RedirectRulesKey) ?: ""
            // A newline is added only when the stored text is non-empty and does not already end
            // with one, so "a b" plus "c d" stores "a b", a newline, then "c d".
            val rules = manipulatorRules
                .takeIf(String::isNotEmpty)
                ?.takeIf { !it.endsWith("\n") }
                ?.let { "$manipulatorRules\n" }
                ?: manipulatorRules

            DebugFeatures.setStringValue(RedirectRulesInterceptor.RedirectRulesKey, "$rules$rule")
        }
    }
}
