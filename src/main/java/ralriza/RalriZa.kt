package ralriza

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import app.xray.res.XrayStringResourceIds
import com.calletro.plugin.xray.XRayPlugin
import com.calletro.plugin.xray.ui.fragments.SettingsLoggingFragment

private const val DEFAULT_ZAPP_URL = "wss://logs.example"

/**
 * Prefixes "http://" when no protocol is given and adds a trailing slash.
 * Returns the URL unchanged if it starts with "ws" (e.g. ws://, wss://).
 */
fun normalizeZappUrl(url: String): String {
    if (url.startsWith("ws")) return url
    val withProtocol = if (url.startsWith("https://") || url.startsWith("http://")) url else "http://$url"
    return if (withProtocol.endsWith("/")) withProtocol else "$withProtocol/"
}

/**
 * Shows a dialog for configuring or disabling Zapp remote logging.
 *
 * The dialog contains two radio options:
 * - Default Zapp server (always [DEFAULT_ZAPP_URL])
 * - User-provided custom URL (enabled as an editable text field)
 *
 * Actions:
 * - OK: saves the selected configuration (or disables logging if nothing is selected)
 * - Disable Logging: clears the URL and disables Zapp logging
 */
fun SettingsLoggingFragment.showToggleRalriZa(xRayPlugin: XRayPlugin) {
    val context = requireActivity()
    val settings = xRayPlugin.settings

    val savedUrl: String? = settings.zappUrl
    // An unset or empty URL counts as the default server
    val savedUrlIsDefaultZapp = savedUrl.isNullOrEmpty() || savedUrl == DEFAULT_ZAPP_URL

    val root = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    val radioGroup = RadioGroup(context).apply {
        orientation = RadioGroup.VERTICAL
    }

    val radioDefaultZapp = RadioButton(context).apply {
        id = View.generateViewId()
        text = getString(XrayStringResourceIds.lbl_xray_remote_zapp_default_log)
    }

    val radioCustomLog = RadioButton(context).apply {
        id = View.generateViewId()
        text = getString(XrayStringResourceIds.lbl_xray_remote_zapp_custom_log)
    }

    val customLogEdit = EditText(context).apply {
        hint = getString(XrayStringResourceIds.lbl_xray_remote_zapp_custom_hint)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI

        // A null saved URL shows the default. An empty one shows an empty field, and a custom one
        // shows itself.
        val prefill = if (savedUrlIsDefaultZapp && savedUrl == null) DEFAULT_ZAPP_URL else savedUrl
        setText(prefill)

        isEnabled = !savedUrlIsDefaultZapp
    }

    radioGroup.addView(radioDefaultZapp)
    radioGroup.addView(radioCustomLog)
    root.addView(radioGroup)
    root.addView(customLogEdit)

    radioGroup.setOnCheckedChangeListener { _, checkedId ->
        customLogEdit.isEnabled = (checkedId == radioCustomLog.id)
    }

    // The listener is attached first, so this check also syncs the field's enabled state.
    radioGroup.check(if (savedUrlIsDefaultZapp) radioDefaultZapp.id else radioCustomLog.id)

    val dialog = AlertDialog.Builder(context)
        .setView(root)
        .setTitle(XrayStringResourceIds.dlg_xray_remote_zapp_title)
        .setNeutralButton(XrayStringResourceIds.btn_xray_remote_logz_disable) { _, _ ->
            // Disable: clear the saved URL
            settings.zappUrl = null
            // AlertDialog closes on its own after this button, unlike OK.
            xRayPlugin.saveSettings(settings)
        }
        .setPositiveButton(android.R.string.ok, null) // set later to prevent auto-dismiss
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    dialog.setOnShowListener {
        // Buttons exist only once the dialog is shown. Overriding the click here keeps the dialog
        // open when validation fails.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // With no radio selected, newUrl is null, which saves logging as disabled.
            val newUrl = when (radioGroup.checkedRadioButtonId) {
                radioDefaultZapp.id -> DEFAULT_ZAPP_URL

                radioCustomLog.id -> {
                    val raw = customLogEdit.text?.toString()?.trim().orEmpty()
                    if (raw.isEmpty()) {
                        customLogEdit.error = getString(XrayStringResourceIds.msg_xray_remote_zapp_custom_empty)
                        // Returns without dismissing, so the error stays visible on the field.
                        return@setOnClickListener
                    }
                    normalizeZappUrl(raw)
                }

                else -> null
            }

            // If nothing changed, just dismiss
            if (newUrl == settings.zappUrl) {
                dialog.dismiss()
                return@setOnClickListener
            }

            // A null saved URL with the default option chosen still saves, since DEFAULT_ZAPP_URL
            // differs from null.
            settings.zappUrl = newUrl
            xRayPlugin.saveSettings(settings)
            dialog.dismiss()
        }
    }

    dialog.show()
}
