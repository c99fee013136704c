package com.ixvotro.dicemobile;

public final class BuildConfig {
    public static final String APPLICATION_ID = "dce.fivb.volleyballtv";
    public static final String BUILD_TYPE = "release";
    public static final boolean CHROMECAST_ENABLED = true;
    public static final boolean DEBUG = false;
    public static final boolean FACEBOOK_ANALYTICS_ENABLED = false;
    public static final boolean FACEBOOK_ENABLED = true;
    public static final boolean IS_AMAZON_DEVICE = false;
    public static final boolean IS_HERMES_ENABLED = false;
    public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
    public static final String NEW_RELIC_APP_TOKEN = "";
    public static final boolean NEW_RELIC_ENABLED = false;
    public static final int VERSION_CODE = 290;
    public static final String VERSION_NAME = "5.17.1";
    public static final String cast_id = "CAST_APP_ID_PLACEHOLDER";
}
