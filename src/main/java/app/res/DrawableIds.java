/*
 * Holds eight drawable resource ids in ascending order; the values run consecutively except for
 * one gap, where 2130837535 is skipped between drawable4 and drawable5.
 */
package app.res;

/**
 * 资源id
 */

public final class DrawableIds {

    public static int drawable1 = 2130837531;

    public static int drawable2 = 2130837532;

    public static int drawable3 = 2130837533;

    public static int drawable4 = 2130837534;

    public static int drawable5 = 2130837536;

    public static int drawable6 = 2130837537;

    public static int drawable7 = 2130837538;

    public static int drawable8 = 2130837539;

}
