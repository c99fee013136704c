package com.calletro.util.AnalyticsStorage

import com.calletro.session.SessionStorage
import com.calletro.util.AppContext
import com.calletro.util.OSUtil
import org.json.JSONException

/**
 * The properties that every analytics event carries: the app, its version and platform, and the
 * UI language of the session.
 */
class AnalyticsStorage {
    @Throws(JSONException::class)
    fun getDefaultMapProperties(): Map<String, String> = listOfNotNull(
        "app_name" to OSUtil.getApplicationName(),
        "app_version" to OSUtil.getAppVersion(AppContext.get()),
        SessionStorage.get("platform")?.let { "platform" to it },
        SessionStorage.get("uiLanguage")?.let { "ui_language" to it },
    ).toMap()
}
