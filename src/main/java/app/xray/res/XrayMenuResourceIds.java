/*
 * Holds four menu resource id constants with consecutive values, declared as non-final static
 * fields.
 */
package app.xray.res;

public final class XrayMenuResourceIds {
    public static int xray_menu_item_actions = 0x7f0f0001;
    public static int xray_menu_namespace_actions = 0x7f0f0002;
    public static int xray_menu_storage_actions = 0x7f0f0003;
    public static int xray_menu_storages_actions = 0x7f0f0004;
}
