package xraysettings;

/**
 * The X-Ray plugin's settings, which the plugin keeps as JSON. An unset value reads as null.
 */
public class XRaySettings {
    private Boolean mcpServerEnabled;

    public Boolean mcpServerEnabled() {
        return mcpServerEnabled;
    }

    public void setMcpServerEnabled(Boolean enabled) {
        mcpServerEnabled = enabled;
    }
}
