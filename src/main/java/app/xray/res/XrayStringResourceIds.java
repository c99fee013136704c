/*
 * Holds string resource id constants, each a public static int that is not final, so no other
 * class embeds the value at compile time.
 */
package app.xray.res;

public final class XrayStringResourceIds {
    /**
     * Names here ascend alphabetically together with their values. There are gaps, such as
     * 0x7f1302c5 followed by 0x7f1302c8, so no id can be derived from a neighbour.
     */
    public static int btn_xray_remote_logz_disable = 0x7f13007b;
    public static int btn_xray_remote_zapp_disabled = 0x7f13007c;
    public static int dlg_xray_remote_logz_message = 0x7f1300ef;
    public static int dlg_xray_remote_logz_title = 0x7f1300f0;
    public static int dlg_xray_remote_target_ip_title = 0x7f1300f1;
    public static int dlg_xray_remote_zapp_title = 0x7f1300f2;
    public static int lbl_xray_remote_logz_log = 0x7f13015c;
    public static int lbl_xray_remote_zapp_custom_hint = 0x7f13015d;
    public static int lbl_xray_remote_zapp_custom_log = 0x7f13015e;
    public static int lbl_xray_remote_zapp_default_log = 0x7f13015f;
    public static int lbl_xray_remote_zapp_log = 0x7f130160;
    public static int msg_uuid_copied = 0x7f1301f4;
    public static int msg_xray_remote_log_release = 0x7f1301f7;
    public static int msg_xray_remote_zapp_custom_empty = 0x7f1301f8;
    public static int msg_xray_remote_zapp_log = 0x7f1301f9;
    /**
     * Each base name and its _hint partner have adjacent values, for example
     * react_flog_adapter_level 0x7f13027e and react_flog_adapter_level_hint 0x7f13027f.
     */
    public static int react_flog_adapter_level = 0x7f13027e;
    public static int react_flog_adapter_level_hint = 0x7f13027f;
    public static int react_native_low_level_logging = 0x7f130280;
    public static int react_native_low_level_logging_hint = 0x7f130281;
    public static int scheme_url_prefix = 0x7f130283;
    /**
     * The xray_ names from here to the end keep the same ordering. Each setting and its hint are
     * adjacent, as with xray_timing_logging 0x7f1302de and xray_timing_logging_hint 0x7f1302df.
     */
    public static int xray_adb_log_level = 0x7f1302be;
    public static int xray_analytics_toasts = 0x7f1302bf;
    public static int xray_analytics_toasts_basic = 0x7f1302c0;
    public static int xray_analytics_toasts_detailed = 0x7f1302c1;
    public static int xray_analytics_toasts_none = 0x7f1302c2;
    public static int xray_btn_debug_storefront = 0x7f1302c3;
    public static int xray_btn_http_tools = 0x7f1302c4;
    public static int xray_btn_share_target_clipboard = 0x7f1302c5;
    public static int xray_btn_share_timings_as_csv = 0x7f1302c8;
    public static int xray_dlg_title_share = 0x7f1302c9;
    public static int xray_lbl_analytics_title = 0x7f1302cb;
    public static int xray_lbl_debug_features_title = 0x7f1302cc;
    public static int xray_lbl_log_levels_title = 0x7f1302cd;
    public static int xray_lbl_log_targets_title = 0x7f1302ce;
    public static int xray_lbl_mcp_title = 0x7f1302cf;
    public static int xray_lbl_startup_timing_title = 0x7f1302d1;
    public static int xray_lbl_storefront_title = 0x7f1302d2;
    public static int xray_lbl_ui_settings_title = 0x7f1302d4;
    /**
     * Four mcp server ids run consecutively from 0x7f1302d5 to 0x7f1302d8: the base name, its hint
     * and the two url variants.
     */
    public static int xray_mcp_server = 0x7f1302d5;
    public static int xray_mcp_server_hint = 0x7f1302d6;
    public static int xray_mcp_server_url_local = 0x7f1302d7;
    public static int xray_mcp_server_url_with_lan = 0x7f1302d8;
    public static int xray_memory_log_level = 0x7f1302d9;
    public static int xray_msg_http_intercept_off = 0x7f1302da;
    public static int xray_notification_action_send = 0x7f1302db;
    public static int xray_notification_action_show = 0x7f1302dc;
    public static int xray_shortcut_label = 0x7f1302dd;
    public static int xray_timing_logging = 0x7f1302de;
    public static int xray_timing_logging_hint = 0x7f1302df;
}
