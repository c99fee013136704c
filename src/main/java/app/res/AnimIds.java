/*
 * Holds three animation resource ids as plain static int fields that other code reads by name.
 */
package app.res;

/**
 * 资源id
 */

public final class AnimIds {

    public static int anim1 = 2131427330;

    public static int anim2 = 2131427376;

    public static int anim3 = 2131427393;

}
