package xraysettings;

/**
 * The X-Ray plugin's settings, which the plugin keeps as JSON. An unset value reads as null.
 */
public class XRaySettings {
    private Boolean mcpServerEnabled;
    private Boolean timingLoggingEnabled;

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
}
