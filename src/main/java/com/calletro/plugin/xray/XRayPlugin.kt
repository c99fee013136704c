package com.calletro.plugin.xray

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.xray.logs.AppControlToolProvider
import app.xray.logs.ConsoleToolProvider
import app.xray.logs.DebugFeaturesToolProvider
import app.xray.logs.LogToolProvider
import app.xray.logs.StorageToolProvider
import app.xray.registry.SinkRegistry
import app.xray.sinks.InMemorySink
import com.calletro.plugin.xray.audience.AudienceCrashReporter
import com.calletro.plugin.xray.audience.AudienceEventReporter
import com.calletro.plugin.xray.audience.NativeCrashReport
import com.calletro.identityservice.UUIDUtil
import com.calletro.plugin.xray.sinks.IPLoggerSink
import com.calletro.plugin.xray.sinks.ReactCrashSink
import com.calletro.plugin.xray.sinks.TimingsLogSink
import com.calletro.plugin.xray.toolbox.Toolbox
import com.calletro.util.APLogger
import com.calletro.util.AppData
import com.calletro.xray.core.LogLevel
import com.google.gson.Gson
import mcp.McpHttpServer
import xraysettings.XRaySettings

/**
 * The X-Ray debug plugin: it keeps the app's log events in memory, reports crashes (a JavaScript
 * exception or an uncaught one is kept and sent at the next start), offers the app's tools through
 * the [Toolbox], and serves them over MCP and keeps the start-up timings while its settings say
 * so. Its settings persist.
 */
class XRayPlugin private constructor(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private val gson = Gson()
    private var mcpServer: McpHttpServer? = null
    private var ipLogUrl: String? = null

    var settings: XRaySettings =
        preferences.getString(SETTINGS_KEY, null)?.let { gson.fromJson(it, XRaySettings::class.java) } ?: XRaySettings()
        private set

    private val mutableSettings = MutableLiveData(settings)
    val settingsLiveData: LiveData<XRaySettings> = mutableSettings

    init {
        // start-up milestones go where the app's properties say, from the first one on
        AudienceEventReporter.setAudienceUrl(AppData.getProperty("audience_tracker_url"))
        SinkRegistry.get().addSink(IN_MEMORY_SINK, InMemorySink(LogLevel.debug.level))
        val crashSettings = ReactCrashSink.Settings()
        SinkRegistry.get().addSink(REACT_CRASH_SINK, ReactCrashSink(crashSettings))
        NativeCrashReport.install(crashSettings)
        // The tools and the IP log (which names the device by its UUID) stand on the app's storages
        // and console commands, which the start sets up after the error-monitoring plugins: they
        // join once the start is done.
        Handler(Looper.getMainLooper()).post {
            listOf(
                AppControlToolProvider(),
                ConsoleToolProvider(),
                DebugFeaturesToolProvider(),
                LogToolProvider(),
                StorageToolProvider(),
            ).forEach { Toolbox.register(it) }
            APLogger.info(TAG, "X-Ray tools: ${Toolbox.listTools().map { tool -> tool.name }}")
            applyMcpServerSetting()
            // crash reports go where the app's properties say; those kept by the last run go now
            AudienceCrashReporter.initialize(AppData.getProperty("crash_tracker_url"))
            ReactCrashSink.sendStoredReport()
            NativeCrashReport.sendStoredReport()
            applyIpLogSetting()
        }
        applyTimingSetting()
    }

    @Synchronized
    fun saveSettings(settings: XRaySettings) {
        this.settings = settings
        preferences.edit().putString(SETTINGS_KEY, gson.toJson(settings)).apply()
        mutableSettings.postValue(settings)
        applyMcpServerSetting()
        applyTimingSetting()
        applyIpLogSetting()
    }

    /**
     * Sends the log to the IP log (the Zapp log of settings > logging) while one is set; Retrofit
     * takes only an http(s) address.
     */
    private fun applyIpLogSetting() {
        val url = settings.zappUrl
        if (url == ipLogUrl) return
        ipLogUrl = url
        SinkRegistry.get().removeSink(IP_LOG_SINK)
        if (url.isNullOrEmpty()) return
        try {
            SinkRegistry.get().addSink(IP_LOG_SINK, IPLoggerSink(url, UUIDUtil.getUUID()))
        } catch (e: IllegalArgumentException) {
            APLogger.error(TAG, "The IP log can't go to $url", e)
        }
    }

    /** Keeps the start-up timings in their file while the setting is on. */
    private fun applyTimingSetting() {
        if (settings.timingLoggingEnabled() == true) {
            SinkRegistry.get().addSink(TIMINGS_SINK, TimingsLogSink())
        } else {
            SinkRegistry.get().removeSink(TIMINGS_SINK)
        }
    }

    fun isMcpServerRunning(): Boolean = mcpServer?.isRunning == true

    fun mcpServerPort(): Int = McpHttpServer.DEFAULT_PORT

    /** Starts the MCP server when the setting is on and stops it when it is off. */
    private fun applyMcpServerSetting() {
        val enabled = settings.mcpServerEnabled() == true
        if (enabled && !isMcpServerRunning()) {
            try {
                mcpServer = McpHttpServer(mcpServerPort()).also { it.start() }
            } catch (e: Exception) {
                APLogger.error(TAG, "Failed to start the MCP server", e)
            }
        } else if (!enabled) {
            mcpServer?.close()
            mcpServer = null
        }
    }

    companion object {
        private const val TAG = "XRayPlugin"
        private const val PREFERENCES = "xray_settings"
        private const val SETTINGS_KEY = "settings"
        private const val IN_MEMORY_SINK = "in_memory_sink"
        private const val TIMINGS_SINK = "timings_sink"
        private const val IP_LOG_SINK = "ip_log_sink"
        private const val REACT_CRASH_SINK = "react_crash_sink"

        @Volatile
        private var instance: XRayPlugin? = null

        @JvmStatic
        fun getInstance(): XRayPlugin? = instance

        /** Starts the plugin for the app, once. */
        @JvmStatic
        @Synchronized
        fun init(application: Application): XRayPlugin = instance ?: XRayPlugin(application).also {
            instance = it
        }
    }
}
