/*
 * Maps names to view ids for code that looks views up by id. The seventy-one numbered fields hold
 * fixed literal values, while likeButton and likesCount take theirs from the app's generated R id
 * class when this class initializes. All fields are non-final, so none is a compile-time constant,
 * and none can label a switch case.
 */
package app.res;

/**
 * 资源id
 */

public final class ViewIds {

    /**
     * view1 to view26 rise from 2131362804 to 2131362859, and the last ten of them, view17 to
     * view26, are consecutive.
     */
    public static int view1 = 2131362804;

    public static int view2 = 2131362805;

    public static int view3 = 2131362806;

    public static int view4 = 2131362809;

    public static int view5 = 2131362810;

    public static int view6 = 2131362811;

    public static int view7 = 2131362812;

    public static int view8 = 2131362816;

    public static int view9 = 2131362818;

    public static int view10 = 2131362822;

    public static int view11 = 2131362828;

    public static int view12 = 2131362829;

    public static int view13 = 2131362830;

    public static int view14 = 2131362831;

    public static int view15 = 2131362832;

    public static int view16 = 2131362833;

    public static int view17 = 2131362850;

    public static int view18 = 2131362851;

    public static int view19 = 2131362852;

    public static int view20 = 2131362853;

    public static int view21 = 2131362854;

    public static int view22 = 2131362855;

    public static int view23 = 2131362856;

    public static int view24 = 2131362857;

    public static int view25 = 2131362858;

    public static int view26 = 2131362859;

    /**
     * From view27 to view64 the fields alternate: odd-numbered ones rise from 2131362266 to
     * 2131362733, and even-numbered ones rise from 2131362860, just after view26's 2131362859, to
     * 2131363363.
     */
    public static int view27 = 2131362266;

    public static int view28 = 2131362860;

    public static int view29 = 2131362308;

    public static int view30 = 2131362861;

    public static int view31 = 2131362311;

    public static int view32 = 2131362862;

    public static int view33 = 2131362342;

    public static int view34 = 2131362863;

    public static int view35 = 2131362371;

    public static int view36 = 2131363018;

    public static int view37 = 2131362395;

    public static int view38 = 2131363081;

    public static int view39 = 2131362397;

    public static int view40 = 2131363105;

    public static int view41 = 2131362398;

    public static int view42 = 2131363106;

    public static int view43 = 2131362551;

    public static int view44 = 2131363190;

    public static int view45 = 2131362627;

    public static int view46 = 2131363191;

    public static int view47 = 2131362702;

    public static int view48 = 2131363194;

    public static int view49 = 2131362703;

    public static int view50 = 2131363195;

    public static int view51 = 2131362704;

    public static int view52 = 2131363196;

    public static int view53 = 2131362707;

    public static int view54 = 2131363197;

    public static int view55 = 2131362709;

    public static int view56 = 2131363198;

    public static int view57 = 2131362710;

    public static int view58 = 2131363199;

    public static int view59 = 2131362712;

    public static int view60 = 2131363217;

    public static int view61 = 2131362719;

    public static int view62 = 2131363308;

    public static int view63 = 2131362733;

    public static int view64 = 2131363363;

    /**
     * view65 to view71 rise from 2131362735 to 2131362803, right below view1's 2131362804; since
     * each run rises and no two runs overlap, all seventy-one literal values are distinct, and in
     * value order come the odd fields from view27, then view65 to view71, then view1 to view26,
     * then the even fields from view28.
     */
    public static int view65 = 2131362735;

    public static int view66 = 2131362736;

    public static int view67 = 2131362737;

    public static int view68 = 2131362738;

    public static int view69 = 2131362801;

    public static int view70 = 2131362802;

    public static int view71 = 2131362803;

    /** The like button and its count in the players' likes view (BlazeLikesContainerView). */
    public static int likeButton = com.ixvotro.dicemobile.R.id.blazeLikeButton;

    /**
     * likesCount is resolved from the R id class at class initialization just as likeButton is, so
     * both follow the ids the build assigns rather than a literal.
     */
    public static int likesCount = com.ixvotro.dicemobile.R.id.blazeLikesCount;
}
