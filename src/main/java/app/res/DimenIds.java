/*
 * Holds sixteen dimension resource ids as non-final static int fields. The values ascend with the
 * field number, from 2131099833 for dimen1 to 2131100602 for dimen16, with consecutive runs such
 * as dimen3 to dimen6 and dimen7 to dimen11.
 */
package app.res;

/**
 * 资源id
 */

public final class DimenIds {

    public static int dimen1 = 2131099833;

    public static int dimen2 = 2131099861;

    public static int dimen3 = 2131099865;

    public static int dimen4 = 2131099866;

    public static int dimen5 = 2131099867;

    public static int dimen6 = 2131099868;

    public static int dimen7 = 2131100519;

    public static int dimen8 = 2131100520;

    public static int dimen9 = 2131100521;

    public static int dimen10 = 2131100522;

    public static int dimen11 = 2131100523;

    public static int dimen12 = 2131100528;

    public static int dimen13 = 2131100571;

    public static int dimen14 = 2131100598;

    public static int dimen15 = 2131100599;

    public static int dimen16 = 2131100602;

}
