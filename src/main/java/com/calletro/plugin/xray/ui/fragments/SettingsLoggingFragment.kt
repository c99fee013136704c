/*
 * Builds the X-Ray logging settings screen. It inflates a layout, fills its switches, log-level
 * spinners, UUID label and two buttons from the plugin's current settings, and wires each control
 * to write its change back. Every write goes through updateSettings, which reads the plugin's
 * settings object, mutates it and saves it. Spinner positions map to log levels through
 * logLevelSettingAt, plus one trailing "off" entry. The two button labels are refreshed by
 * observers on settingsLiveData that are tied to the view lifecycle.
 */
package com.calletro.plugin.xray.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import clipboard.ClipboardHelper
import com.calletro.identityservice.UUIDUtil
import com.calletro.plugin.xray.XRayPlugin
import com.calletro.plugin.xray.ui.LogActivity
import com.calletro.xray.core.LogLevel
import sharedres.TagIds
import uiutils.SpinnerHelper
import app.xray.res.XrayLayoutResourceIds
import app.xray.res.XrayStringResourceIds
import app.xray.res.XrayViewResourceIds
import xraysettings.LogLevelSetting
import xraysettings.XRaySettings
import ralriza.showToggleRalriZa

/**
 * Holds no fields of its own; all state lives in the plugin's settings, so a recreated view
 * rereads it.
 */
class SettingsLoggingFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val settingsView =
            inflater.inflate(XrayLayoutResourceIds.xray_fragment_settings_logging, container, false)
        settingsView.setTag(TagIds.fragment_title_tag, "Logging")

        // Without a plugin instance the inflated layout is returned unbound: controls keep their
        // layout defaults and change nothing.
        val xRayPlugin = XRayPlugin.getInstance() ?: return settingsView

        val effectiveSettings = xRayPlugin.settings

        // Notification
        val switchNotification =
            settingsView.findViewById<SwitchCompat>(XrayViewResourceIds.switchNotification)!!

        // The checked state is assigned before the listener is attached, so this initial value
        // triggers no save; a null or false setting shows unchecked.
        switchNotification.isChecked =
            effectiveSettings?.notification == true
        switchNotification.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            updateSettings(xRayPlugin) { settings: XRaySettings ->
                settings.notification = isChecked
            }
        }

        // Crash Reporting
        val switchCrashReporting =
            settingsView.findViewById<SwitchCompat>(XrayViewResourceIds.switchCrashReporting)!!
        switchCrashReporting.isChecked =
            effectiveSettings?.crashReporting == true
        switchCrashReporting.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            updateSettings(xRayPlugin) { settings: XRaySettings ->
                settings.crashReporting = isChecked
            }
        }

        // Shortcut
        val switchShortcut =
            settingsView.findViewById<SwitchCompat>(XrayViewResourceIds.switchShortcut)!!
        switchShortcut.isChecked = effectiveSettings?.shortcut == true
        switchShortcut.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            updateSettings(xRayPlugin) { settings: XRaySettings ->
                settings.shortcut = isChecked
            }
        }

        // ADB Log level
        val spinnerAdbLogLevel =
            settingsView.findViewById<Spinner>(XrayViewResourceIds.cbAdbLogLevel)!!
        // Each spinner gets its current level selected first, and its listener is bound later, as
        // the other switches and spinners below also do.
        setupLogLevelSpinner(spinnerAdbLogLevel, effectiveSettings?.adbLogLevel) { position: Int ->
            updateAdbLogLevel(
                xRayPlugin,
                position,
            )
        }

        // Memory Log level
        val spinnerMemoryLogLevel =
            settingsView.findViewById<Spinner>(XrayViewResourceIds.cbMemoryLogLevel)!!
        setupLogLevelSpinner(
            spinnerMemoryLogLevel,
            effectiveSettings?.memoryLogLevel,
        ) { position: Int -> updateMemoryLogLevel(xRayPlugin, position) }

        // File Log level
        val spinnerFileLogLevel =
            settingsView.findViewById<Spinner>(XrayViewResourceIds.cbFileLogLevel)!!
        setupLogLevelSpinner(spinnerFileLogLevel, effectiveSettings?.fileLogLevel) { position: Int ->
            updateFileLogLevel(
                xRayPlugin,
                position,
            )
        }

        // React Log level
        val spinnerReactLogLevel =
            settingsView.findViewById<Spinner>(XrayViewResourceIds.cbReactLogLevel)!!
        setupLogLevelSpinner(
            spinnerReactLogLevel,
            effectiveSettings?.reactLogLevel,
        ) { position: Int -> updateReactLogLevel(xRayPlugin, position) }

        // Debug logging for react-native
        val switchReactNativeDebugLogging: SwitchCompat = settingsView.findViewById<SwitchCompat>(
            XrayViewResourceIds.switchReactNativeDebugLogging
        )!!
        switchReactNativeDebugLogging.isChecked =
            effectiveSettings?.reactNativeDebugLogging == true
        switchReactNativeDebugLogging.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            updateSettings(xRayPlugin) { settings: XRaySettings ->
                settings.reactNativeDebugLogging = isChecked
            }
        }

        // UUID
        val container = settingsView.findViewById<ViewGroup>(XrayViewResourceIds.cnt_remoteLog)!!
        val lbluuid = container.findViewById<TextView>(XrayViewResourceIds.lbl_uuid)!!

        // The label is filled once; the click handler below calls getUUID again at click time
        // rather than reading the label text.
        lbluuid.text = UUIDUtil.getUUID()

        lbluuid.setOnClickListener { view: View? ->
            val context = lbluuid.context
            ClipboardHelper.copyText(context, UUIDUtil.getUUID(), "UUID")
            Toast.makeText(lbluuid.context, XrayStringResourceIds.msg_uuid_copied, Toast.LENGTH_LONG).show()
        }

        // Remote logz
        val btnRemoteLog = settingsView.findViewById<Button>(XrayViewResourceIds.btnRemoteLog)!!
        btnRemoteLog.setOnClickListener { v: View? ->
            toggleRemoteLogz(xRayPlugin)
        }

        // The first label comes from the snapshot read above; later changes arrive through the
        // observer.
        updateRemoteLogButton(btnRemoteLog, effectiveSettings)

        val settingsObserver: Observer<XRaySettings> =
            Observer { settings: XRaySettings ->
                updateRemoteLogButton(btnRemoteLog, settings)
            }

        // Bound to viewLifecycleOwner, so the observer detaches when the view is destroyed and
        // never touches a stale button.
        xRayPlugin.settingsLiveData.observe(
            viewLifecycleOwner,
            settingsObserver
        )

        // IP log
        val btnIPLog = settingsView.findViewById<Button>(XrayViewResourceIds.btnIPLog)!!
        updateIpLogButton(btnIPLog, effectiveSettings)

        btnIPLog.setOnClickListener { v: View? ->
            toggleZappLog(xRayPlugin)
        }

        val ipLogobserver: Observer<XRaySettings> =
            Observer { settings: XRaySettings ->
                updateIpLogButton(btnIPLog, settings)
            }

        // A second observer on the same LiveData; each emission updates both buttons
        // independently.
        xRayPlugin.settingsLiveData.observe(
            viewLifecycleOwner,
            ipLogobserver
        )

        return settingsView
    }

    /**
     * With no remote id stored, asks for a PIN in a dialog; with an id stored, clears it and
     * saves, and the label then follows through the settings observer.
     */
    fun toggleRemoteLogz(xRayPlugin: XRayPlugin) {
        val settings = xRayPlugin.settings
        if (settings.remoteLogzId.isNullOrEmpty()) {
            val activity = requireActivity()

            val input = EditText(activity)
            AlertDialog.Builder(activity)
                .setView(input)
                .setTitle("PIN")
                .setPositiveButton(android.R.string.ok) { _: DialogInterface, _: Int ->
                    val s = input.text.toString()
                    // An empty PIN is ignored, and applyPin runs only when the host activity is a
                    // LogActivity; any other host closes the dialog with no effect.
                    if (s.isNotEmpty()) {
                        (activity as? LogActivity)?.applyPin(s)
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        } else {
            // Id and token are cleared together before the single save, so the stored pair never
            // keeps one without the other.
            settings.remoteLogzId = null
            settings.remoteLogzToken = null
            xRayPlugin.saveSettings(settings)
        }
    }

    fun toggleZappLog(xRayPlugin: XRayPlugin) {
        showToggleRalriZa(xRayPlugin)
    }

    fun updateRemoteLogButton(
        btnRemoteLog: Button,
        effectiveSettings: XRaySettings?,
    ) {
        val remoteLogzId = effectiveSettings?.remoteLogzId

        // A null or empty id selects the disabled label; any other id selects the label offered
        // for switching it off.
        val buttonLabel = if (remoteLogzId.isNullOrEmpty()) {
            getString(XrayStringResourceIds.btn_xray_remote_zapp_disabled)
        } else {
            getString(XrayStringResourceIds.btn_xray_remote_logz_disable)
        }

        btnRemoteLog.setText(buttonLabel)
    }

    fun updateIpLogButton(
        btnRemoteLog: Button,
        effectiveSettings: XRaySettings?,
    ) {
        val ipLogUrl = effectiveSettings?.zappUrl

        // When zappUrl is set, the button text is the URL itself; null or empty shows the disabled
        // label.
        val buttonLabel = if (ipLogUrl.isNullOrEmpty()) {
            getString(XrayStringResourceIds.btn_xray_remote_zapp_disabled)
        } else {
            effectiveSettings?.zappUrl
        }

        btnRemoteLog.setText(buttonLabel)
    }

    companion object {
        @JvmStatic
        fun newInstance() = SettingsLoggingFragment()

        fun setupLogLevelSpinner(
            spinner: Spinner,
            logLevelSetting: LogLevelSetting?,
            listener: (Int) -> Unit,
        ) {
            // Entries are all log level names followed by "off"
            val adapter = ArrayAdapter(
                spinner.context,
                android.R.layout.simple_list_item_1,
                buildList {
                    // With N log levels, positions 0 to N-1 are the levels in declaration order
                    // and position N is "off".
                    addAll(LogLevel.values().map { it.name })
                    add("off")
                }
            )
            spinner.adapter = adapter

            val logLevel = logLevelSetting?.level
            if (logLevel == null) {
                // A setting with no level selects the trailing "off" entry at index
                // LogLevel.values().size.
                spinner.setSelection(LogLevel.values().size)
            } else {
                spinner.setSelection(logLevel.level)
            }

            // Binding is posted to the spinner's message queue instead of being done right after
            // setSelection, so it runs on a later pass than the selection made above.
            spinner.post {
                bindSpinnerListener(spinner, listener)
            }
        }

        /**
         * Reverses the spinner layout: with N levels, position 2 yields the third level, while
         * position N or higher yields the no-argument LogLevelSetting written for "off".
         */
        fun logLevelSettingAt(position: Int): LogLevelSetting =
            if (LogLevel.entries.size <= position) {
                LogLevelSetting()
            } else LogLevelSetting(LogLevel.entries[position])

        private fun bindSpinnerListener(spinner: Spinner, listener: (Int) -> Unit) {
            SpinnerHelper.onItemSelected(spinner) { position: Int ->
                listener(
                    position
                )
            }
        }

        /**
         * The change must run on the settings object before saveSettings, so the save stores the
         * mutated values; callers pass only the field edit.
         */
        private fun updateSettings(xRayPlugin: XRayPlugin, change: (XRaySettings) -> Unit) {
            val settings = xRayPlugin.settings
            change(settings)
            xRayPlugin.saveSettings(settings)
        }

        /**
         * This wrapper and the three below differ only in the field they assign: each turns the
         * spinner position into a LogLevelSetting and saves it through updateSettings.
         */
        private fun updateAdbLogLevel(
            xRayPlugin: XRayPlugin,
            position: Int
        ) = updateSettings(xRayPlugin) {
            it.adbLogLevel = logLevelSettingAt(position)
        }

        private fun updateMemoryLogLevel(
            xRayPlugin: XRayPlugin,
            position: Int
        ) = updateSettings(xRayPlugin) {
            it.memoryLogLevel = logLevelSettingAt(position)
        }

        private fun updateFileLogLevel(
            xRayPlugin: XRayPlugin,
            position: Int
        ) = updateSettings(xRayPlugin) {
            it.fileLogLevel = logLevelSettingAt(position)
        }

        private fun updateReactLogLevel(xRayPlugin: XRayPlugin, position: Int) =
            updateSettings(xRayPlugin) { it.reactLogLevel = logLevelSettingAt(position) }
    }
}
