/*
 * Holds icon drawable resource id constants. The fields are not final, so javac inlines none of
 * them into callers. Their values ascend with the names, with gaps such as the one before
 * 0x7f08024f.
 */
package app.xray.res;

public final class XrayIconResourceIds {
    public static int ic_baseline_content_copy_24 = 0x7f080172;
    public static int ic_xray_add_circle_24 = 0x7f080249;
    public static int ic_xray_baseline_done_24 = 0x7f08024a;
    public static int ic_xray_delete_24 = 0x7f08024b;
    public static int ic_xray_edit_24 = 0x7f08024c;
    public static int ic_xray_more_vert_24 = 0x7f08024d;
    public static int ic_xray_settings_24 = 0x7f08024f;
}
