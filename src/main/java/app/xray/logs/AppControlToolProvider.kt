/*
 * Builds four tools that inspect and control the running app, each created with `tool`, named
 * through qualifiedToolName and gathered by tools(). The info and launch tools read the current
 * Android context from AppContext, the restart tool forwards to the injected ConsoleCommands
 * registry, and the kill tool ends the process it runs in. None of the four tool bodies reads its
 * args, so every call behaves the same whatever arguments arrive.
 */
package app.xray.logs

import app.xray.tools.tool
import com.calletro.debugging.ConsoleCommands
import com.calletro.identityservice.UUIDUtil
import com.calletro.plugin.xray.toolbox.Tool
import com.calletro.plugin.xray.toolbox.ToolProvider
import com.calletro.plugin.xray.toolbox.ToolResult
import com.calletro.session.SessionStorage
import com.calletro.util.APLogger
import com.calletro.util.AppContext
import com.calletro.util.AppData
import com.calletro.util.OSUtil

/**
 * Exposes X-Ray AI tools for application-level controls.
 *
 * Tools:
 * - `app.info`: Returns basic app and runtime metadata.
 * - `app.restart`: Dispatches console command `app.restart`.
 * - `app.launchMainActivity`: Launches the host's main launcher activity.
 * - `app.killProcess`: Immediately terminates the app process.
 *
 * Provider name: `app`
 */
public class AppControlToolProvider(
    private val registry: ConsoleCommands = ConsoleCommands.registry,
) : ToolProvider {

    override val name: String = "app"

    override val description: String =
        "App lifecycle and control tools: restart, reload, kill, etc."

    /**
     * Only calls the ToolProvider default, but the tool fields below call it in their initializers
     * while the object is still being built, so any property it reads must be declared above them,
     * as name is.
     */
    override fun qualifiedToolName(toolName: String): String =
        super.qualifiedToolName(toolName)

    val infoTool: Tool = tool(
        name = qualifiedToolName("info"),
        description = "Get basic app info like package, version, build, layout, and runtime identifiers.",
    ) { args ->
        val context = AppContext.get()
        // Any exception from the context or property lookups is logged and returned as an error
        // result rather than thrown to the caller.
        try {
            val packageName = context.packageName
            // The session value wins; the AppData property is read only when the session lookup
            // returns null, and layoutId stays null if both are absent.
            val layoutId = SessionStorage.get("rivers_configuration_id")
                ?: AppData.getProperty("riversConfigurationId")

            // Values in this map may be null, as with layoutId; buildNumber is the version code as
            // text, e.g. 42 becomes "42".
            val info = mapOf(
                "packageName" to packageName,
                "bundleId" to OSUtil.getBundleId(),
                "version" to OSUtil.getZappAppVersion(),
                "buildNumber" to OSUtil.getAppVersionCode(context).toString(),
                "layoutId" to layoutId,
                "uuid" to UUIDUtil.getUUID(),
                "sdkVersion" to AppData.getProperty("ZappSdkVersion"),
                "quickbrickVersion" to AppData.getProperty("quick_brick_version"),
            )
            ToolResult.success(info)
        } catch (e: Exception) {
            APLogger.error("AppControlToolProvider", "Failed to collect app info", e)
            ToolResult.error("Failed to get app info: ${e.message}")
        }
    }

    /**
     * Sends the qualified tool name to the registry as a command with a null argument, and reports
     * success as soon as handle returns, without checking what the command did.
     */
    val restartTool: Tool = tool(
        name = qualifiedToolName("restart"),
        description = "Restart the app. Clears the app context and relaunches the main activity.",
    ) { args ->
        registry.handle(qualifiedToolName("restart"), null)
        ToolResult.ok("App restart initiated.")
    }

    val launchTool: Tool = tool(
        name = qualifiedToolName("launchMainActivity"),
        description = "Launch the host app main launcher activity via PackageManager.",
    ) { args ->
        val context = AppContext.get()
        // A package with no launcher entry gives null here, which becomes an error result instead
        // of an exception.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)

        if (launchIntent == null) {
            ToolResult.error("Could not resolve launcher activity for package '${context.packageName}'.")
        } else {
            try {
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
                // Context, so setting it lets the start work whatever kind of context AppContext
                // returns.
                launchIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(launchIntent)
                ToolResult.ok("Main launcher activity launch initiated.")
            } catch (e: Exception) {
                APLogger.error("AppControlToolProvider", "Failed to launch main activity", e)
                ToolResult.error("Failed to launch main activity: ${e.message}")
            }
        }
    }

    val killTool: Tool = tool(
        name = qualifiedToolName("killProcess"),
        description = "Terminate the entire app process immediately via android.os.Process.killProcess().",
    ) { args ->
        try {
            // Best effort logging before killing
            APLogger.info("AppControlToolProvider", "Killing app process (PID: ${android.os.Process.myPid()})")
            // Targets the current process's own PID, so this ends the app running the tool; the ok
            // result below is produced only if this call returns.
            android.os.Process.killProcess(android.os.Process.myPid())
            ToolResult.ok("App process termination initiated.")
        } catch (e: Exception) {
            APLogger.error("AppControlToolProvider", "Failed to kill process", e)
            ToolResult.error("Failed to kill process: ${e.message}")
        }
    }

    /**
     * Builds a new list of the four tool fields on each call, in the order they are declared.
     */
    override fun tools() = listOf(
        infoTool,
        restartTool,
        launchTool,
        killTool,
    )

    companion object
}
