/*
 * Holds forty-five style resource ids as non-final static int fields for code that applies a style
 * by id. No two fields share a value.
 */
package app.res;

/**
 * 资源id
 */

public final class StyleIds {

    /**
     * style1 to style19 hold the highest values, 2132018341 to 2132018433, above style45's
     * 2132018329; they rise with the field number, except that style2's 2132018347 is greater than
     * style3's 2132018343.
     */
    public static int style1 = 2132018341;

    public static int style2 = 2132018347;

    public static int style3 = 2132018343;

    public static int style4 = 2132018348;

    public static int style5 = 2132018353;

    public static int style6 = 2132018354;

    public static int style7 = 2132018355;

    public static int style8 = 2132018357;

    public static int style9 = 2132018360;

    public static int style10 = 2132018361;

    public static int style11 = 2132018362;

    public static int style12 = 2132018386;

    public static int style13 = 2132018387;

    public static int style14 = 2132018397;

    public static int style15 = 2132018398;

    public static int style16 = 2132018399;

    public static int style17 = 2132018421;

    public static int style18 = 2132018429;

    public static int style19 = 2132018433;

    /**
     * style20 to style45 rise from 2132017451 to 2132018329, including one consecutive run from
     * style28 to style34, 2132018133 to 2132018139.
     */
    public static int style20 = 2132017451;

    public static int style21 = 2132017627;

    public static int style22 = 2132017675;

    public static int style23 = 2132017735;

    public static int style24 = 2132017745;

    public static int style25 = 2132017782;

    public static int style26 = 2132017844;

    public static int style27 = 2132018062;

    public static int style28 = 2132018133;

    public static int style29 = 2132018134;

    public static int style30 = 2132018135;

    public static int style31 = 2132018136;

    public static int style32 = 2132018137;

    public static int style33 = 2132018138;

    public static int style34 = 2132018139;

    public static int style35 = 2132018141;

    public static int style36 = 2132018142;

    public static int style37 = 2132018143;

    public static int style38 = 2132018160;

    public static int style39 = 2132018204;

    public static int style40 = 2132018275;

    public static int style41 = 2132018277;

    public static int style42 = 2132018280;

    public static int style43 = 2132018320;

    public static int style44 = 2132018321;

    public static int style45 = 2132018329;

}
