/*
 * Maps names to layout resource ids. The eighty-three numbered fields hold fixed literal values;
 * the eight named fields at the end copy theirs from the app's generated R layout class when this
 * class initializes, so they follow whatever ids that build assigns. blaze_layout_player_activity
 * and playerLayout read the same R entry and so start equal, though they are separate fields. All
 * fields are non-final, so none is a compile-time constant: reads are not inlined, and none can
 * serve as a switch case label.
 */
package app.res;

/**
 * 资源id
 */

public final class LayoutIds {

    /**
     * layout1 to layout10 alternate: odd-numbered fields rise from 2130969178 to 2130969384, and
     * even-numbered ones rise from 2130970059 to 2130970140, the highest literal values in the
     * class.
     */
    public static int layout1 = 2130969178;

    public static int layout2 = 2130970059;

    public static int layout3 = 2130969181;

    public static int layout4 = 2130970076;

    public static int layout5 = 2130969225;

    public static int layout6 = 2130970090;

    public static int layout7 = 2130969263;

    public static int layout8 = 2130970136;

    public static int layout9 = 2130969384;

    public static int layout10 = 2130970140;

    /**
     * layout11 to layout31 form one rising run, 2130969385 to 2130969650, picking up right after
     * layout9's 2130969384.
     */
    public static int layout11 = 2130969385;

    public static int layout12 = 2130969510;

    public static int layout13 = 2130969543;

    public static int layout14 = 2130969544;

    public static int layout15 = 2130969557;

    public static int layout16 = 2130969563;

    public static int layout17 = 2130969565;

    public static int layout18 = 2130969568;

    public static int layout19 = 2130969573;

    public static int layout20 = 2130969575;

    public static int layout21 = 2130969578;

    public static int layout22 = 2130969579;

    public static int layout23 = 2130969636;

    public static int layout24 = 2130969639;

    public static int layout25 = 2130969640;

    public static int layout26 = 2130969642;

    public static int layout27 = 2130969643;

    public static int layout28 = 2130969644;

    public static int layout29 = 2130969645;

    public static int layout30 = 2130969646;

    public static int layout31 = 2130969650;

    /**
     * From layout32 on, the alternation returns: even-numbered fields rise from 2130968645, the
     * lowest literal value here, to layout82's 2130969177, just below layout1's 2130969178;
     * odd-numbered ones rise from 2130969651 to layout83's 2130970046.
     */
    public static int layout32 = 2130968645;

    public static int layout33 = 2130969651;

    public static int layout34 = 2130968656;

    public static int layout35 = 2130969652;

    public static int layout36 = 2130968688;

    public static int layout37 = 2130969654;

    public static int layout38 = 2130968803;

    public static int layout39 = 2130969655;

    public static int layout40 = 2130968805;

    public static int layout41 = 2130969657;

    public static int layout42 = 2130968807;

    public static int layout43 = 2130969658;

    public static int layout44 = 2130968808;

    public static int layout45 = 2130969683;

    public static int layout46 = 2130968809;

    public static int layout47 = 2130969684;

    public static int layout48 = 2130968912;

    public static int layout49 = 2130969688;

    public static int layout50 = 2130968927;

    public static int layout51 = 2130969789;

    public static int layout52 = 2130968942;

    public static int layout53 = 2130969916;

    public static int layout54 = 2130968946;

    public static int layout55 = 2130969917;

    public static int layout56 = 2130968976;

    public static int layout57 = 2130969918;

    public static int layout58 = 2130968982;

    public static int layout59 = 2130969919;

    public static int layout60 = 2130968983;

    public static int layout61 = 2130969944;

    public static int layout62 = 2130968985;

    public static int layout63 = 2130969945;

    public static int layout64 = 2130968987;

    public static int layout65 = 2130969946;

    public static int layout66 = 2130969001;

    public static int layout67 = 2130969947;

    public static int layout68 = 2130969003;

    public static int layout69 = 2130969948;

    public static int layout70 = 2130969010;

    public static int layout71 = 2130969949;

    public static int layout72 = 2130969017;

    public static int layout73 = 2130969950;

    public static int layout74 = 2130969024;

    public static int layout75 = 2130969951;

    public static int layout76 = 2130969026;

    public static int layout77 = 2130969983;

    public static int layout78 = 2130969174;

    public static int layout79 = 2130970013;

    public static int layout80 = 2130969176;

    public static int layout81 = 2130970028;

    public static int layout82 = 2130969177;

    /**
     * Because every run rises and no two runs overlap, all eighty-three literal values are
     * distinct; in value order come the even fields from layout32 to layout82, then layout1, 3, 5,
     * 7 and 9, then layout11 to layout31, then the odd fields from layout33, and last the even
     * fields layout2 to layout10.
     */
    public static int layout83 = 2130970046;


    /** The player activity's layout (PlayerActivityBindingInflater). */
    public static int blaze_layout_player_activity = com.ixvotro.dicemobile.R.layout.blaze_layout_player_activity;

    /** A page of the moments player (MomentsPlayerAdapter). */
    public static int momentsPlayer = com.ixvotro.dicemobile.R.layout.blaze_moments_player_item;

    /** A page of the videos player (VideoPagerAdapter). */
    public static int videosPlayerItem = com.ixvotro.dicemobile.R.layout.blaze_videos_player_item;

    /** The videos player's view on a surface view (PlayerViewBinder). */
    public static int playerView = com.ixvotro.dicemobile.R.layout.blaze_videos_player_view;

    /** The videos player's view on a texture view (PlayerViewBinder). */
    public static int blazePlayerView = com.ixvotro.dicemobile.R.layout.blaze_videos_player_texture_view;

    /** The player activity's layout, as the videos player inflates it (PlayerLayoutInflater). */
    public static int playerLayout = com.ixvotro.dicemobile.R.layout.blaze_layout_player_activity;

    /** A page of the stories player (FenviLixAdapter). */
    public static int fenviLixItem = com.ixvotro.dicemobile.R.layout.blaze_fenvilix_item;

    /** The players' likes view (BlazeLikesContainerView). */
    public static int likesContainer = com.ixvotro.dicemobile.R.layout.blaze_likes_container;
}
