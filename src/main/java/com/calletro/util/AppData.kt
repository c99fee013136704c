package com.calletro.util

import android.content.Context
import com.calletro.storage.LocalStorage
import com.calletro.util.serialization.SerializationUtils
import com.ixvotro.dicemobile.BuildConfig
import java.util.Locale
import java.util.Properties

/**
 * The app's data: the properties that ship with it (assets/app.properties), the localizations it
 * offers, its locale, and the remote configuration with the texts of the app's theme.
 */
object AppData {
    private const val TAG = "AppData"
    private const val PROPERTIES_FILE = "app.properties"
    private const val LOCALIZATIONS_PROPERTY = "localizations"
    private const val NAMESPACE = "app_data"
    private const val LOCALE_KEY = "locale"
    private const val REMOTE_CONFIGURATION_KEY = "remote_configuration"

    enum class ApplicationStore { android, amazon }

    interface ILocalizationProvider {
        fun get(key: String, fallback: String?): String
    }

    private val properties = Properties()
    private var availableLocalizations: List<String> = emptyList()
    private var locale: Locale? = null
    private var remoteConfigurationJson: String? = null
    private var localization: ILocalizationProvider? = null

    /**
     * Loads the app's properties; the localizations are the comma-separated list of the
     * `localizations` property.
     */
    @JvmStatic
    fun loadProperties(context: Context) {
        context.assets.open(PROPERTIES_FILE).use { properties.load(it) }
        availableLocalizations = getProperty(LOCALIZATIONS_PROPERTY).orEmpty().split(",")
            .map { it.trim() }.filter { it.isNotEmpty() }
        APLogger.info(
            TAG,
            "Loaded ${properties.size} properties: locale ${getProperty("locale")}, localizations $availableLocalizations"
        )
    }

    @JvmStatic
    fun getProperty(key: String): String? = properties.getProperty(key)

    @JvmStatic
    fun getProperty(key: String, defaultValue: String): String = properties.getProperty(key, defaultValue)

    @JvmStatic
    fun getBooleanProperty(key: String): Boolean = StringUtil.booleanValue(getProperty(key))

    @JvmStatic
    fun getAvailableLocalizations(): List<String> = availableLocalizations

    @JvmStatic
    fun setAvailableLocalizations(localizations: List<String>) {
        availableLocalizations = localizations
    }

    /** The app's locale; with [persist] it is also kept for the next start. */
    @JvmStatic
    @JvmOverloads
    fun setLocale(locale: Locale, persist: Boolean = false) {
        this.locale = locale
        APLogger.info(TAG, "Locale set to $locale")
        if (persist) {
            LocalStorage.set(LOCALE_KEY, SerializationUtils.toJson(locale), NAMESPACE)
        }
    }

    @JvmStatic
    fun getLocale(): Locale = locale ?: Locale.getDefault()

    /** The locale kept by [setLocale], as JSON, or null. */
    @JvmStatic
    fun getPersistedLocale(): String? = LocalStorage.get(LOCALE_KEY, NAMESPACE)

    @JvmStatic
    fun getApplicationStore(): ApplicationStore =
        if (BuildConfig.IS_AMAZON_DEVICE) ApplicationStore.amazon else ApplicationStore.android

    /** The remote configuration of this run, else the one [persistAppData] kept. */
    @JvmStatic
    fun getRemoteConfigurationJson(): String? =
        remoteConfigurationJson ?: LocalStorage.get(REMOTE_CONFIGURATION_KEY, NAMESPACE)

    @JvmStatic
    fun setRemoteConfigurationJson(json: String?) {
        remoteConfigurationJson = json
    }

    /** The provider of the app's texts in the UI language. */
    @JvmStatic
    fun setAppLocalization(localization: ILocalizationProvider) {
        this.localization = localization
    }

    /** Keeps the remote configuration of this run for the next ones. */
    @JvmStatic
    fun persistAppData(context: Context) {
        remoteConfigurationJson?.let { LocalStorage.set(REMOTE_CONFIGURATION_KEY, it, NAMESPACE) }
        APLogger.debug(TAG, "App data of ${context.packageName} persisted")
    }

    @JvmStatic
    fun getCrossDomainAccountId(): String? = getProperty("crossDomainAccountId")
}
