/*
 * Holds view id constants as non-final static fields, so readers get the field's current value
 * rather than an inlined copy. Entries are grouped by blank lines, not sorted by value. For
 * example, cb_toggle 0x7f0a01fa is followed by lbl_not_intercepted 0x7f0a035f and then
 * cb_analytics_toasts 0x7f0a01f8.
 */
package app.xray.res;

public final class XrayViewResourceIds {
    public static int cb_toggle = 0x7f0a01fa;
    public static int lbl_not_intercepted = 0x7f0a035f;
    public static int cb_analytics_toasts = 0x7f0a01f8;

    public static int logfile_fragment = 0x7f0a0382;
    /**
     * This group mixes camelCase names (btnIPLog, cbAdbLogLevel, switchMcpServer) with the
     * snake_case logfile_fragment, so lookups must use each spelling exactly as declared.
     */
    public static int btnIPLog = 0x7f0a01aa;
    public static int btnRemoteLog = 0x7f0a01ab;
    public static int cbAdbLogLevel = 0x7f0a01f4;
    public static int cbFileLogLevel = 0x7f0a01f5;
    public static int cbMemoryLogLevel = 0x7f0a01f6;
    public static int cbReactLogLevel = 0x7f0a01f7;
    public static int switchCrashReporting = 0x7f0a0552;
    public static int switchNotification = 0x7f0a0554;
    /**
     * switchMcpServer 0x7f0a0553 sits numerically between switchCrashReporting 0x7f0a0552 and
     * switchNotification 0x7f0a0554 although it is declared after both. Declaration order carries
     * no numeric meaning.
     */
    public static int switchMcpServer = 0x7f0a0553;
    public static int txtMcpServerUrl = 0x7f0a05ea;
    public static int switchReactNativeDebugLogging = 0x7f0a0555;
    public static int switchShortcut = 0x7f0a0556;
    public static int switchTimingLogging = 0x7f0a0557;

    /**
     * Besides the cnt_ container ids, this group holds btn_dbg_storefront and ed_redirects, and
     * its values are unsorted (0x7f0a0217 comes before 0x7f0a0215).
     */
    public static int cnt_feature_flags = 0x7f0a0217;
    public static int cnt_namespaces = 0x7f0a021b;
    public static int cnt_storages = 0x7f0a021f;
    public static int cnt_dbg_storefront = 0x7f0a0215;
    public static int btn_dbg_storefront = 0x7f0a01b8;
    public static int cnt_entries = 0x7f0a0216;
    public static int ed_redirects = 0x7f0a028c;
    public static int cnt_mcp = 0x7f0a021a;
    public static int cnt_remoteLog = 0x7f0a021c;

    public static int events_fragment = 0x7f0a02a1;
    public static int storages_fragment = 0x7f0a0544;

    /**
     * The five action_ ids ascend with their names, from 0x7f0a005e to 0x7f0a006b.
     */
    public static int action_change = 0x7f0a005e;
    public static int action_delete = 0x7f0a0061;
    public static int action_export = 0x7f0a0063;
    public static int action_import = 0x7f0a0065;
    public static int action_rename = 0x7f0a006b;

    public static int settings_fragment = 0x7f0a050a;
    public static int settings_logging_fragment = 0x7f0a050b;
    public static int http_tools = 0x7f0a032a;

    public static int pager = 0x7f0a0477;
    public static int btn_apply = 0x7f0a01b3;
    public static int btn_actions = 0x7f0a01b0;
    public static int btn_add_rule = 0x7f0a01b1;
    public static int btn_share_timings = 0x7f0a01c7;
    public static int btn_dbg_http_tools = 0x7f0a01b7;
    public static int cb_filter = 0x7f0a01f9;

    public static int lbl_title = 0x7f0a0362;
    public static int lbl_uuid = 0x7f0a0363;
    public static int lbl_value = 0x7f0a0364;
    /**
     * lbl_errors 0x7f0a035b is lower than the three lbl_ values above it, even though it is
     * declared last.
     */
    public static int lbl_errors = 0x7f0a035b;
}
