/*
 * Holds thirteen mipmap resource ids in ascending order, from 2131230998 for mipmap1 to 2131231494
 * for mipmap13, each a non-final static int.
 */
package app.res;

/**
 * 资源id
 */

public final class MipmapIds {

    public static int mipmap1 = 2131230998;

    public static int mipmap2 = 2131231086;

    public static int mipmap3 = 2131231295;

    public static int mipmap4 = 2131231342;

    public static int mipmap5 = 2131231344;

    public static int mipmap6 = 2131231458;

    public static int mipmap7 = 2131231459;

    public static int mipmap8 = 2131231460;

    public static int mipmap9 = 2131231469;

    public static int mipmap10 = 2131231470;

    public static int mipmap11 = 2131231472;

    public static int mipmap12 = 2131231478;

    public static int mipmap13 = 2131231494;

}
