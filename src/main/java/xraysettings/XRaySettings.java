/*
 * Holds the plugin's settings as a plain mutable bean. Each of the thirteen fields has one getter
 * and one setter that read or write it directly, with no checks, defaults or state beyond the
 * fields themselves. Flags are boxed Booleans and the log outputs are LogLevelSetting objects, so
 * any value can be absent. Two getters, mcpServerEnabled() and timingLoggingEnabled(), lack the
 * get prefix that the others use.
 */
package xraysettings;

/**
 * The X-Ray plugin's settings, which the plugin keeps as JSON. An unset value reads as null.
 */
public class XRaySettings {
    /**
     * Boxed rather than primitive, so a flag has three states: true, false, or null when never
     * set. A caller that unboxes one of these must handle null first.
     */
    private Boolean mcpServerEnabled;
    private Boolean timingLoggingEnabled;
    private Boolean notification;
    private Boolean crashReporting;
    private Boolean shortcut;
    private Boolean reactNativeDebugLogging;
    /**
     * Two kinds of "off" stay distinct here. A null field means the setting was never given, while
     * a LogLevelSetting whose level is null means the output is turned off.
     */
    private LogLevelSetting adbLogLevel;
    private LogLevelSetting memoryLogLevel;
    private LogLevelSetting fileLogLevel;
    private LogLevelSetting reactLogLevel;
    /**
     * The strings are stored exactly as given, since no setter checks its input. An empty string
     * stays empty and is not turned into null.
     */
    private String remoteLogzId;
    private String remoteLogzToken;
    private String zappUrl;

    public Boolean mcpServerEnabled() {
        return mcpServerEnabled;
    }

    public void setMcpServerEnabled(Boolean enabled) {
        mcpServerEnabled = enabled;
    }

    public Boolean timingLoggingEnabled() {
        return timingLoggingEnabled;
    }

    public void setTimingLoggingEnabled(Boolean enabled) {
        timingLoggingEnabled = enabled;
    }

    public Boolean getNotification() {
        return notification;
    }

    public void setNotification(Boolean value) {
        notification = value;
    }

    public Boolean getCrashReporting() {
        return crashReporting;
    }

    public void setCrashReporting(Boolean value) {
        crashReporting = value;
    }

    public Boolean getShortcut() {
        return shortcut;
    }

    public void setShortcut(Boolean value) {
        shortcut = value;
    }

    public Boolean getReactNativeDebugLogging() {
        return reactNativeDebugLogging;
    }

    public void setReactNativeDebugLogging(Boolean value) {
        reactNativeDebugLogging = value;
    }

    public LogLevelSetting getAdbLogLevel() {
        return adbLogLevel;
    }

    public void setAdbLogLevel(LogLevelSetting value) {
        adbLogLevel = value;
    }

    public LogLevelSetting getMemoryLogLevel() {
        return memoryLogLevel;
    }

    public void setMemoryLogLevel(LogLevelSetting value) {
        memoryLogLevel = value;
    }

    public LogLevelSetting getFileLogLevel() {
        return fileLogLevel;
    }

    public void setFileLogLevel(LogLevelSetting value) {
        fileLogLevel = value;
    }

    public LogLevelSetting getReactLogLevel() {
        return reactLogLevel;
    }

    public void setReactLogLevel(LogLevelSetting value) {
        reactLogLevel = value;
    }

    public String getRemoteLogzId() {
        return remoteLogzId;
    }

    public void setRemoteLogzId(String value) {
        remoteLogzId = value;
    }

    public String getRemoteLogzToken() {
        return remoteLogzToken;
    }

    public void setRemoteLogzToken(String value) {
        remoteLogzToken = value;
    }

    public String getZappUrl() {
        return zappUrl;
    }

    public void setZappUrl(String value) {
        zappUrl = value;
    }
}
