/*
 * Builds the Tools tab of the X-Ray settings screen. It holds switches that write timing logging
 * and the MCP server flag into the plugin's settings and save them, an analytics toast level
 * picker, a debug entry into the Storefront plugin, one switch per debug feature flag, and a
 * launcher for the HTTP tools screen. onCreateView wires every control once. onResume and the
 * switch listeners then refresh the two views whose state lives outside the fragment: the timings
 * share button, shown only while the timings log file exists, and the MCP server URL label, shown
 * only while the server runs.
 */
package com.calletro.plugin.xray.ui.fragments

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import app.xray.res.XrayAnalyticsResourceIds
import app.xray.res.XrayLayoutResourceIds
import app.xray.res.XrayStringResourceIds
import app.xray.res.XrayViewResourceIds
import sharedres.TagIds
import uiutils.SpinnerHelper
import com.calletro.analytics.AnalyticsAgentUtil
import com.calletro.debugging.DebugFeatures
import com.calletro.plugin.xray.XRayPlugin
import com.calletro.plugin.xray.sinks.TimingsLogSink
import com.calletro.plugin.xray.ui.HttpToolsActivity
import com.calletro.plugin_manager.PluginManager
import com.calletro.util.APDebugUtil
import com.calletro.util.AppData
import com.calletro.util.OSUtil
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections
import logreport.LogReporter

class SettingsToolsFragment : Fragment() {

    /**
     * Assigned in onCreateView and read by updateShareButtonVisibility, so that method must not
     * run before the view has been created.
     */
    lateinit var btnShareTimings: View
    /**
     * Null until onCreateView runs, which turns updateMcpServerUrl into a no-op before then.
     */
    var mcpServerUrlText: TextView? = null

    companion object {
        /**
         * Matched against the identifiers of registered plugins to decide whether the Storefront
         * debug button is shown, and used as the host of its debug URI.
         */
        const val StorefrontPluginId = "quick-brick-storefront"

        fun create() = SettingsToolsFragment()

        @JvmStatic
        fun newInstance(): SettingsToolsFragment = create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(XrayLayoutResourceIds.xray_fragment_settings_tools, container, false)
        view.setTag(TagIds.fragment_title_tag, "Tools")
        mcpServerUrlText = view.findViewById(XrayViewResourceIds.txtMcpServerUrl)

        // The timing and MCP controls are wired only when the plugin instance exists; without it
        // they keep whatever state the layout gives them.
        XRayPlugin.getInstance()?.let { plugin ->
            val settings = plugin.settings

            val cbTiming = view.findViewById<SwitchCompat>(XrayViewResourceIds.switchTimingLogging)!!

            // The switch is checked only when the stored value is exactly true, so false or a null
            // value leaves it off.
            cbTiming.isChecked = true == settings.timingLoggingEnabled()
            cbTiming.setOnCheckedChangeListener { _, isChecked ->
                val current = plugin.settings
                current.setTimingLoggingEnabled(isChecked)
                plugin.saveSettings(current)
                updateShareButtonVisibility()
            }

            // MCP server settings, available in debug mode only
            val mcpContainer = view.findViewById<ViewGroup>(XrayViewResourceIds.cnt_mcp)!!
            if (!APDebugUtil.getIsInDebugMode()) {
                mcpContainer.visibility = View.GONE
            }
            else {
                mcpContainer.visibility = View.VISIBLE
                val cbMcp = mcpContainer.findViewById<SwitchCompat>(XrayViewResourceIds.switchMcpServer)!!
                cbMcp.isChecked = true == settings.mcpServerEnabled()
                cbMcp.setOnCheckedChangeListener { _, isChecked ->
                    val current = plugin.settings
                    current.setMcpServerEnabled(isChecked)
                    plugin.saveSettings(current)
                    updateMcpServerUrl(plugin)
                }

                // Called here at build time and again after each toggle, so the label follows the
                // server's running state.
                updateMcpServerUrl(plugin)
            }
        }

        btnShareTimings = view.findViewById<View>(XrayViewResourceIds.btn_share_timings)!!
        btnShareTimings.setOnClickListener {
            // Sends the timings log file through the log report flow; the button is visible only
            // while that file exists.
            LogReporter.sendLogReport(requireActivity(), TimingsLogSink.file())
        }

        val analyticsToasts = view.findViewById<Spinner>(XrayViewResourceIds.cb_analytics_toasts)!!
        val analyticsAgent = AnalyticsAgentUtil.getInstance()

        analyticsToasts.adapter = ArrayAdapter.createFromResource(
            analyticsToasts.context, XrayAnalyticsResourceIds.xray_analytics_toasts_levels,
            android.R.layout.simple_spinner_dropdown_item
        )
        // The spinner's string array must list levels in the same order as ToastLevel, because the
        // current level's ordinal is used as the row index.
        analyticsToasts.setSelection(analyticsAgent.toastLevel.ordinal)

        SpinnerHelper.onItemSelected(analyticsToasts) { index ->
            val toastLevel = AnalyticsAgentUtil.ToastLevel.values().getOrElse(index) {
                AnalyticsAgentUtil.ToastLevel.none
            }
            analyticsAgent.toastLevel = toastLevel
        }

        val dbgStorefront = view.findViewById<ViewGroup>(XrayViewResourceIds.cnt_dbg_storefront)!!
        val pmMap = PluginManager.getInstance().getPluginsMap().values.toList()

        // The section is shown only when a plugin with the Storefront identifier is registered;
        // otherwise it is hidden entirely.
        if ( pmMap.any { it.identifier == StorefrontPluginId }) {
            dbgStorefront.visibility = View.VISIBLE

            dbgStorefront.findViewById<View>(XrayViewResourceIds.btn_dbg_storefront)!!.apply {
                // Opens the Storefront plugin in debug mode through the app's URL scheme
                val dbgSfPluginEndpoint = Uri.parse(
                    AppData.getProperty("url_scheme_prefix") + "://" +
                            StorefrontPluginId + "?debug=true"
                )

                setOnClickListener { view ->
                    requireActivity().startActivity(Intent(Intent.ACTION_VIEW, dbgSfPluginEndpoint))
                }
            }
        }
        else {
            dbgStorefront.visibility = View.GONE
        }

        // Feature Flags
        val container = view.findViewById<LinearLayout>(XrayViewResourceIds.cnt_feature_flags)!!
        // Cleared first so the container holds only the generated rows: one switch followed by one
        // description label per feature.
        container.removeAllViews()

        DebugFeatures.getFeatures().forEach { feature ->
            val switch = SwitchCompat(container.context).apply {
                text = feature.id
                // Each switch starts from the flag's current state and writes straight back
                // through DebugFeatures on every toggle.
                isChecked = DebugFeatures.isFeatureFlagEnabled(feature.id)

                // Make text bold
                setTypeface(null, Typeface.BOLD)

                setOnCheckedChangeListener { _, isChecked ->
                    DebugFeatures.toggleFeatureFlag(feature.id, isChecked)
                }
            }
            container.addView(switch)

            // Add description label
            val descriptionLabel = TextView(context).apply {
                text = feature.description
                // Keeps the label's own padding and adds 10dp below it, separating one feature's
                // label from the next switch.
                setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    paddingBottom + OSUtil.convertDPToPixels(10)
                )
            }
            container.addView(descriptionLabel)
        }

        view.findViewById<View>(XrayViewResourceIds.btn_dbg_http_tools)!!.apply {
            setOnClickListener {
                startActivity(Intent(this@SettingsToolsFragment.context, HttpToolsActivity::class.java))
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the fragment, so the share button and MCP label reflect the file
        // and server state as they are now.
        updateShareButtonVisibility()
        XRayPlugin.getInstance()?.let { updateMcpServerUrl(it) }
    }

    /**
     * Returns the first IPv4 address found on an interface that is up, not loopback and not
     * virtual, skipping loopback and link-local (169.254.x.x) addresses. Interfaces and addresses
     * are tried in enumeration order. Returns null when no address qualifies or when enumeration
     * throws.
     */
    fun getLanIpAddress(): String? {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return null
            for (networkInterface in Collections.list(interfaces)) {
                if (!networkInterface.isUp || networkInterface.isLoopback || networkInterface.isVirtual) continue
                for (address in Collections.list(networkInterface.inetAddresses)) {
                    if (address is Inet4Address && !address.isLoopbackAddress && !address.isLinkLocalAddress) {
                        return address.hostAddress
                    }
                }
            }
        } catch (e: Exception) {}
        return null
    }

    fun updateMcpServerUrl(xRayPlugin: XRayPlugin) {
        // Returns without change when the view has not been created yet.
        val textView = mcpServerUrlText ?: return
        if (!xRayPlugin.isMcpServerRunning()) {
            textView.visibility = View.GONE
            return
        }

        val port = xRayPlugin.mcpServerPort()
        val localUrl = "http://127.0.0.1:$port"

        val localIp = getLanIpAddress()
        if (localIp != null) {
            val lanUrl = "http://$localIp:$port"
            textView.text = getString(
                XrayStringResourceIds.xray_mcp_server_url_with_lan,
                localUrl,
                lanUrl
            )
        } else {
            textView.text = getString(XrayStringResourceIds.xray_mcp_server_url_local, localUrl)
        }
        textView.visibility = View.VISIBLE
    }

    fun updateShareButtonVisibility() {
        // Visibility is derived from whether the timings log file exists at the moment of the
        // call.
        btnShareTimings.visibility = if(TimingsLogSink.file().exists()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
