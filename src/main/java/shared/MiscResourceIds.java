/*
 * Holds a single view id constant, declared as a public static int that is not final.
 */
package shared;

public final class MiscResourceIds {
    public static int compose_view_saveable_id_tag = 0x7f0a0221;
}
