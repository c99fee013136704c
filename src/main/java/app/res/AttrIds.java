/*
 * Holds four attribute resource ids whose values run consecutively from attr1 to attr4.
 */
package app.res;

/**
 * 资源id
 */

public final class AttrIds {

    public static int attr1 = 2130772009;

    public static int attr2 = 2130772010;

    public static int attr3 = 2130772011;

    public static int attr4 = 2130772012;

}
