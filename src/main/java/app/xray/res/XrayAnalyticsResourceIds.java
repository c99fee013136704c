/*
 * Holds one resource id constant. The field is non-final, so other classes read it at run time
 * instead of inlining it.
 */
package app.xray.res;

public final class XrayAnalyticsResourceIds {
    public static int xray_analytics_toasts_levels = 0x7f030005;
}
