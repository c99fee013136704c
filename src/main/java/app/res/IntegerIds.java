/*
 * Holds thirty-four integer resource ids as non-final static int fields, all distinct, for code
 * that reads integer resources by id.
 */
package app.res;

/**
 * 资源id
 */

public final class IntegerIds {

    /**
     * integer1 to integer8 hold the eight highest values, 2131558582 to 2131558597, just above
     * integer34's 2131558581; ordered by value, the list starts at integer9 and wraps back to
     * integer1 after integer34.
     */
    public static int integer1 = 2131558582;

    public static int integer2 = 2131558583;

    public static int integer3 = 2131558584;

    public static int integer4 = 2131558585;

    public static int integer5 = 2131558587;

    public static int integer6 = 2131558588;

    public static int integer7 = 2131558596;

    public static int integer8 = 2131558597;

    /**
     * From integer9 to integer34 the values rise from 2131558474, with small gaps; for example,
     * 2131558480 is missing between integer14's 2131558479 and integer15's 2131558481.
     */
    public static int integer9 = 2131558474;

    public static int integer10 = 2131558475;

    public static int integer11 = 2131558476;

    public static int integer12 = 2131558477;

    public static int integer13 = 2131558478;

    public static int integer14 = 2131558479;

    public static int integer15 = 2131558481;

    public static int integer16 = 2131558482;

    public static int integer17 = 2131558483;

    public static int integer18 = 2131558484;

    public static int integer19 = 2131558485;

    public static int integer20 = 2131558486;

    public static int integer21 = 2131558487;

    public static int integer22 = 2131558488;

    public static int integer23 = 2131558532;

    public static int integer24 = 2131558533;

    public static int integer25 = 2131558534;

    public static int integer26 = 2131558536;

    public static int integer27 = 2131558537;

    public static int integer28 = 2131558538;

    public static int integer29 = 2131558572;

    public static int integer30 = 2131558573;

    public static int integer31 = 2131558574;

    public static int integer32 = 2131558576;

    public static int integer33 = 2131558578;

    public static int integer34 = 2131558581;

}
