/*
 * Chooses the app's locale and UI language from the device locale, the list of available
 * localizations and an optional "locale" property, and keeps the chosen UI language in the static
 * uiLanguage field. initLocale drives the choice in three steps and uses selectLocalization for
 * the device match, while setLocalization records both the Locale and the selected string. Only
 * the property-based step also pushes the locale into the app Resources through
 * setApplicationLocale. getUILanguage reads the stored value and, if none was set, derives a
 * language code from the current configuration.
 */
package com.calletro.app;

import static java.util.Locale.ENGLISH;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calletro.util.APLogger;
import com.calletro.util.AppContext;
import com.calletro.util.AppData;
import com.calletro.util.LocaleUtil;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomApplication {

    /**
     * Shared state that holds whatever string was last passed to setUILanguage, even one that is
     * not in the supported list.
     */
    public static String uiLanguage;

    public static Configuration getAppConfiguration() {
        Context context = AppContext.get();
        return context.getResources().getConfiguration();
    }

    @NonNull
    public static Locale getApplicationLocale() {
        Locale locale = getAppConfiguration().locale;
        // Configuration.locale may be null, and the system-wide device locale is used in that
        // case.
        return locale != null ? locale : getDefaultDeviceLocale();
    }

    @NonNull
    public static Locale getDefaultDeviceLocale() {
        return Resources.getSystem().getConfiguration().locale;
    }

    public static void initLocale() {
        // 1. try to set device locale if it is supported
        Locale defaultLocale = getDefaultDeviceLocale();
        List<String> localizations = AppData.getAvailableLocalizations();

        // An empty list skips device matching entirely and goes straight to the property step.
        if (!localizations.isEmpty()) {
            if (selectLocalization(defaultLocale, localizations)) {
                return;
            }
        } else {
            APLogger.warn("CustomApplication", "Failed to obtain localizations list");
        }

        // 2. if not, then try to apply the locale from the app properties
        String overrideLocale = AppData.getProperty("locale");
        if (!StringUtil.isEmpty(overrideLocale)) {
            Locale customLocale = LocaleUtil.asLocale(overrideLocale);
            setApplicationLocale(customLocale);
            // Unlike the other steps, this one also rewrites the Resources configuration before
            // recording the localization, and the raw property string becomes the UI language.
            setLocalization(customLocale, overrideLocale);

            APLogger.info("CustomApplication",
                    "Application locale was set to " + customLocale);

            return;
        } else {
            APLogger.warn("CustomApplication",
                    "Failed to set default locale, falling back to system");
        }

        // 3. if not, fall back to default
        setLocalization(defaultLocale, defaultLocale.toString());
    }

    /**
     * Picks, in order, an exact language-country match, then a bare language match, then the first
     * prefix match in list order, and returns false only when no localization starts with the
     * device language. Example: device iw_IL with [en, he, he_IL] gives language "he" and country
     * "il", which matches [he, he_IL], and he_IL wins in the first pass.
     */
    public static boolean selectLocalization(
            Locale deviceLocale,
            List<String> allAppLocalizations
    ) {
        // Java may report Hebrew with the older code "iw", so it is changed to "he" to match
        // localization names.
        String deviceLanguage = deviceLocale.getLanguage().toLowerCase(ENGLISH);
        if ("iw".equals(deviceLanguage)) {
            deviceLanguage = "he";
        }
        String deviceCountry = deviceLocale.getCountry().toLowerCase(ENGLISH);
        List<String> languageMatches = new ArrayList<>();

        for (String appLocale : allAppLocalizations) {
            // This is a prefix test, so language "en" matches "en", "en_GB" and "en-US" alike.
            if (appLocale.toLowerCase(ENGLISH).startsWith(deviceLanguage)) {
                languageMatches.add(appLocale);
            }
        }

        if (languageMatches.isEmpty()) {
            return false;
        }

        // Builds keys in the form "he-il", and localizations are compared against them after
        // lowercasing and turning "_" into "-".
        String deviceLanguageCountry =
                deviceCountry.isEmpty() ? deviceLanguage : deviceLanguage + "-" + deviceCountry;

        for (String oneMatch : languageMatches) {
            if (oneMatch.toLowerCase(ENGLISH).replace("_", "-").equals(deviceLanguageCountry)) {
                setLocalization(deviceLocale, oneMatch);
                return true;
            }
        }

        for (String oneMatch : languageMatches) {
            if (oneMatch.toLowerCase(ENGLISH).equals(deviceLanguage)) {
                setLocalization(deviceLocale, oneMatch);
                return true;
            }
        }

        // With no exact or bare match, the earliest prefix match is taken; for example, a device
        // en_AU with [en_GB, en_US] gets en_GB.
        setLocalization(deviceLocale, languageMatches.get(0));
        return true;
    }

    /**
     * Leaves Resources untouched and changes only AppData and uiLanguage.
     */
    public static void setLocalization(Locale locale, String selected) {
        AppData.setLocale(locale);
        setUILanguage(selected);
    }

    public static void setApplicationLocale(Locale locale) {
        Configuration configuration = getAppConfiguration();
        configuration.locale = locale;
        Resources resources = AppContext.get().getResources();
        resources.updateConfiguration(configuration, null);
    }

    /**
     * The value is stored before validation, so an unsupported language is kept and only logged as
     * an error.
     */
    public static void setUILanguage(@NonNull String language) {
        uiLanguage = language;

        List<String> supported = AppData.getAvailableLocalizations();
        if (!supported.contains(uiLanguage)) {
            APLogger.error("CustomApplication",
                    "UI language " + language + " is not in supported list " + supported);
            return;
        }

        APLogger.info("CustomApplication",
                "UI language was set to " + uiLanguage);
    }

    @NonNull
    public static String getUILanguage() {
        // The fallback returns only the language part, with "iw" mapped to "he", and does not
        // store it in uiLanguage.
        if (TextUtils.isEmpty(uiLanguage)) {
            APLogger.error("CustomApplication", "UI language was not set");
            return getApplicationLocaleString();
        }
        return uiLanguage;
    }

    @NonNull
    public static String getApplicationLocaleString() {
        String language = getApplicationLocale().getLanguage();
        return "iw".equals(language) ? "he" : language;
    }
}
