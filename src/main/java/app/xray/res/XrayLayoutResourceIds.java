/*
 * Holds layout resource id constants for activities, fragments and list views. The fields are
 * non-final statics, so each read goes through the field rather than a compiled-in copy. Values
 * rise with the names but are not consecutive, for example 0x7f0d0121 then 0x7f0d0124.
 */
package app.xray.res;

public final class XrayLayoutResourceIds {
    public static int xray_activity_http_tools = 0x7f0d0120;
    public static int xray_activity_main = 0x7f0d0121;
    public static int xray_fragment_http_tools = 0x7f0d0124;
    public static int xray_fragment_settings_logging = 0x7f0d0126;
    public static int xray_fragment_settings_tools = 0x7f0d0127;
    public static int xray_fragment_storages = 0x7f0d0128;
    public static int xray_view_list_divider = 0x7f0d0129;
    public static int xray_view_namespace_container = 0x7f0d012a;
    public static int xray_view_storage_container = 0x7f0d012b;
    public static int xray_view_storage_item = 0x7f0d012c;
}
