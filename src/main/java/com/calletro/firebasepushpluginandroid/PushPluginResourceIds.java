package com.calletro.firebasepushpluginandroid;

import com.ixvotro.dicemobile.R;

/** Resources of the push plugin. */
public final class PushPluginResourceIds {
    public static int notification_icon = R.drawable.notification_icon;
}
