/*
 * Builds a screen for editing redirect rules as multi-line text. Each edit runs the interceptor's
 * rule validation, which reports errors per line. Apply is enabled only when validation passes,
 * and the collected errors are shown otherwise. The text starts from the stored "redirect" value,
 * apply writes it back, and the add button appends a rule returned by a host rule dialog.
 */
package com.calletro.plugin.xray.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.debug.tools.RedirectRulesInterceptor
import app.xray.res.XrayLayoutResourceIds
import app.xray.res.XrayViewResourceIds
import sharedres.TagIds
import com.calletro.debugging.DebugFeatures
import com.calletro.debugging.network.DynamicInterceptors
import host.rule.dialog.HostRuleDialog

class HttpToolsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(XrayLayoutResourceIds.xray_fragment_http_tools, container, false)
        rootView.setTag(TagIds.fragment_title_tag, "HTTP Manipulator")

        // The non-null assertions make a layout lacking any of these ids fail here with an
        // exception.
        val lblErrors: TextView = rootView.findViewById<TextView>(XrayViewResourceIds.lbl_errors)!!
        val btnApply: ImageButton = rootView.findViewById<ImageButton>(XrayViewResourceIds.btn_apply)!!
        val edRedirects: EditText = rootView.findViewById<EditText>(XrayViewResourceIds.ed_redirects)!!

        edRedirects.isHorizontalScrollBarEnabled = true
        edRedirects.isVerticalScrollBarEnabled = true
        // With wrapping off, each rule stays on one visible row, which matches the per-line
        // numbering in the errors.
        edRedirects.setHorizontallyScrolling(true)

        // Validate the rules on every edit and show the collected errors
        edRedirects.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val errors = StringBuilder()
                val r = RedirectRulesInterceptor.validateRules(edRedirects.text.toString()) { line, rule, error ->
                    errors.append("L$line: Error in rule '$rule': $error\n")
                }
                // r is the result of validateRules. When it is true, apply is enabled and the
                // label is hidden. For example, two bad lines disable apply and show two "L"
                // entries, each ending in a newline.
                btnApply.isEnabled = r
                lblErrors.visibility = if (r) View.GONE else View.VISIBLE
                lblErrors.text = errors.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        val lblNotIntercepted: View = rootView.findViewById<View>(XrayViewResourceIds.lbl_not_intercepted)!!
        // This is checked once when the view is created and is not refreshed afterwards.
        lblNotIntercepted.visibility = if (DynamicInterceptors.isEnabled()) View.GONE else View.VISIBLE


        // A missing value loads as empty text. The watcher is already attached, so setText
        // validates the loaded rules and sets the button state before any user edit.
        val redirects = DebugFeatures.getStringValue("redirect") ?: ""
        edRedirects.setText(redirects)

        btnApply.setOnClickListener { view ->
            saveRedirect(edRedirects, view)
        }

        val btnAddRule: ImageButton = rootView.findViewById<ImageButton>(XrayViewResourceIds.btn_add_rule)!!
        btnAddRule.setOnClickListener { view ->
            openRuleWizard(edRedirects, view)
        }

        return rootView
    }

    companion object {
        @JvmStatic
        fun newInstance(): HttpToolsFragment {
            return HttpToolsFragment()
        }

        private fun openRuleWizard(edRedirects: EditText, view: View) {
            HostRuleDialog.wizardHostReplaceRule(edRedirects.context, { rule ->
                appendRuleText(edRedirects, rule)
            })
        }

        private fun saveRedirect(edRedirects: EditText, view: View) {
            // The text is stored under the same key that onCreateView reads, so the next view
            // creation reloads it.
            DebugFeatures.setStringValue("redirect", edRedirects.text.toString())
            Toast.makeText(edRedirects.context, "Saved", Toast.LENGTH_SHORT).show()
        }

        fun appendRuleText(edRedirects: EditText, rule: String) {
            // A separating newline is added only if the text is non-empty and lacks one. For
            // example, "a" plus rule "b" gives "a\nb", while "" or "a\n" simply gain "b". Each
            // append triggers the watcher.
            if (edRedirects.text.isNotEmpty() && !edRedirects.text.endsWith("\n")) {
                edRedirects.text.append("\n")
            }
            edRedirects.text.append(rule)
        }
    }
}
