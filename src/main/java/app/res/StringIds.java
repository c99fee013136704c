/*
 * Holds thirty-four string resource ids as non-final static int fields, all distinct, for code
 * that loads text by id.
 */
package app.res;

/**
 * 资源id
 */

public final class StringIds {

    /**
     * string1 to string8 hold the eight highest values, 2131952162 to 2131952268, just above
     * string34's 2131952154, so in value order they come after string34 rather than first.
     */
    public static int string1 = 2131952162;

    public static int string2 = 2131952169;

    public static int string3 = 2131952170;

    public static int string4 = 2131952171;

    public static int string5 = 2131952172;

    public static int string6 = 2131952173;

    public static int string7 = 2131952233;

    public static int string8 = 2131952268;

    /**
     * string9 to string34 rise from 2131951734 to 2131952154, with consecutive runs such as
     * string9 to string12 and string25 to string30.
     */
    public static int string9 = 2131951734;

    public static int string10 = 2131951735;

    public static int string11 = 2131951736;

    public static int string12 = 2131951737;

    public static int string13 = 2131951820;

    public static int string14 = 2131951821;

    public static int string15 = 2131951822;

    public static int string16 = 2131951823;

    public static int string17 = 2131951866;

    public static int string18 = 2131951939;

    public static int string19 = 2131951963;

    public static int string20 = 2131951971;

    public static int string21 = 2131952056;

    public static int string22 = 2131952057;

    public static int string23 = 2131952058;

    public static int string24 = 2131952122;

    public static int string25 = 2131952131;

    public static int string26 = 2131952132;

    public static int string27 = 2131952133;

    public static int string28 = 2131952134;

    public static int string29 = 2131952135;

    public static int string30 = 2131952136;

    public static int string31 = 2131952147;

    public static int string32 = 2131952148;

    public static int string33 = 2131952153;

    public static int string34 = 2131952154;

}
