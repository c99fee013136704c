/*
 * Maps numbered names to color resource ids as public static int fields that are read by name
 * wherever a color resource is needed. The fields are not final, so they are not compile-time
 * constants: reads are not inlined, and none can serve as a switch case label or an annotation
 * value. The values are set when the class initializes and are not in ascending order, so the
 * number in a field's name says nothing about where its value falls.
 */
package app.res;

/**
 * 资源id
 */

public final class ColorIds {

    /**
     * From color1 to color40 the values alternate between two rising runs: odd-numbered fields go
     * from 2131165532 to 2131165906, and even-numbered ones go from 2131166069 to 2131166134.
     */
    public static int color1 = 2131165532;

    public static int color2 = 2131166069;

    public static int color3 = 2131165547;

    public static int color4 = 2131166080;

    public static int color5 = 2131165582;

    public static int color6 = 2131166082;

    public static int color7 = 2131165584;

    public static int color8 = 2131166087;

    public static int color9 = 2131165586;

    public static int color10 = 2131166092;

    public static int color11 = 2131165587;

    public static int color12 = 2131166098;

    public static int color13 = 2131165680;

    public static int color14 = 2131166101;

    public static int color15 = 2131165786;

    public static int color16 = 2131166103;

    public static int color17 = 2131165804;

    public static int color18 = 2131166107;

    public static int color19 = 2131165806;

    public static int color20 = 2131166108;

    public static int color21 = 2131165814;

    public static int color22 = 2131166109;

    public static int color23 = 2131165815;

    public static int color24 = 2131166110;

    public static int color25 = 2131165818;

    public static int color26 = 2131166111;

    public static int color27 = 2131165821;

    public static int color28 = 2131166113;

    public static int color29 = 2131165890;

    public static int color30 = 2131166119;

    public static int color31 = 2131165891;

    public static int color32 = 2131166126;

    public static int color33 = 2131165892;

    public static int color34 = 2131166127;

    public static int color35 = 2131165898;

    public static int color36 = 2131166128;

    public static int color37 = 2131165901;

    public static int color38 = 2131166129;

    public static int color39 = 2131165906;

    public static int color40 = 2131166134;

    /**
     * color41 through color46 break that pattern and hold six consecutive values, 2131165907 to
     * 2131165912, continuing just above color39's 2131165906.
     */
    public static int color41 = 2131165907;

    public static int color42 = 2131165908;

    public static int color43 = 2131165909;

    public static int color44 = 2131165910;

    public static int color45 = 2131165911;

    public static int color46 = 2131165912;

    /**
     * From color47 on, the alternation resumes: odd-numbered fields restart at 2131165400, below
     * every earlier value, and even-numbered ones continue upward from 2131165913.
     */
    public static int color47 = 2131165400;

    public static int color48 = 2131165913;

    public static int color49 = 2131165401;

    public static int color50 = 2131165914;

    public static int color51 = 2131165402;

    public static int color52 = 2131165915;

    public static int color53 = 2131165407;

    public static int color54 = 2131165919;

    public static int color55 = 2131165408;

    public static int color56 = 2131165920;

    public static int color57 = 2131165410;

    public static int color58 = 2131165948;

    public static int color59 = 2131165411;

    public static int color60 = 2131165949;

    public static int color61 = 2131165415;

    public static int color62 = 2131165951;

    public static int color63 = 2131165419;

    public static int color64 = 2131165956;

    public static int color65 = 2131165420;

    public static int color66 = 2131165957;

    public static int color67 = 2131165425;

    public static int color68 = 2131165989;

    public static int color69 = 2131165431;

    public static int color70 = 2131165990;

    public static int color71 = 2131165440;

    public static int color72 = 2131165992;

    public static int color73 = 2131165441;

    public static int color74 = 2131165996;

    public static int color75 = 2131165444;

    public static int color76 = 2131165997;

    public static int color77 = 2131165446;

    public static int color78 = 2131165998;

    public static int color79 = 2131165447;

    public static int color80 = 2131166010;

    public static int color81 = 2131165517;

    public static int color82 = 2131166011;

    public static int color83 = 2131165518;

    public static int color84 = 2131166012;

    public static int color85 = 2131165519;

    public static int color86 = 2131166013;

    public static int color87 = 2131165520;

    public static int color88 = 2131166014;

    public static int color89 = 2131165521;

    public static int color90 = 2131166036;

    public static int color91 = 2131165522;

    public static int color92 = 2131166038;

    public static int color93 = 2131165523;

    public static int color94 = 2131166056;

    public static int color95 = 2131165526;

    public static int color96 = 2131166067;

    public static int color97 = 2131165530;

    /**
     * color98's 2131166068 sits just below color2's 2131166069, and color97's 2131165530 sits just
     * below color1's 2131165532; since every run rises and no two runs overlap, all 98 values are
     * distinct and no two names share a color resource.
     */
    public static int color98 = 2131166068;

}
