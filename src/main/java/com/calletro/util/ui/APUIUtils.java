/*
 * Derives screen orientation choices from device type and app properties, with TV devices left
 * unchanged by setOrientation.
 */
package com.calletro.util.ui;

import android.app.Activity;

import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class APUIUtils
{
    private static final String TAG = APUIUtils.class.getSimpleName();

    /**
     * The activity argument is not read. Tablets give 1 when isTabletPortrait is set, else 2;
     * phones give 2 when isPhoneLandscape is set, else 1. This checks OSUtil.isTablet directly, so
     * shouldOverrideTabletBehavior does not affect it.
     */
    public static int getActivityOrientation(Activity activity)
    {
        int activityOrientation;

        if (OSUtil.isTablet())
        {
            if (isTabletPortrait())
            {
                activityOrientation = 1;
            } else
            {
                activityOrientation = 2;
            }
        } else
        {
            if (isPhoneLandscape())
            {
                activityOrientation = 2;
            } else
            {
                activityOrientation = 1;
            }
        }
        return activityOrientation;
    }

    public static String getSingleBundleVersion()
    {
        return AppData.getProperty("single_bundle_version");
    }

    public static boolean isPhoneLandscape()
    {
        return AppData.getBooleanProperty("isPhoneLandscape");
    }

    public static boolean isSingleBundleReactNative()
    {
        // Any non-empty single_bundle_version property counts as a single-bundle React Native
        // build.
        return StringUtil.isNotEmpty(getSingleBundleVersion());
    }

    public static boolean isTabletPortrait()
    {
        return AppData.getBooleanProperty("isTabletPortrait");
    }

    public static void setOrientation(Activity activity)
    {
        if (!OSUtil.isTv())
        {

            if (shouldUseTabletBehavior())
            {
                // The tablet flag is inverted here, so a tablet without isTabletPortrait passes
                // true.
                OSUtil.setActivityOrientation(activity, !isTabletPortrait());
            } else
            {
                OSUtil.setActivityOrientation(activity, isPhoneLandscape());
            }
        }
    }

    public static boolean shouldUseTabletBehavior()
    {
        // True only on a tablet whose shouldOverrideTabletBehavior property is false, so the
        // override makes tablets follow the phone landscape setting.
        return OSUtil.isTablet() && !AppData.getBooleanProperty("shouldOverrideTabletBehavior");
    }
}
