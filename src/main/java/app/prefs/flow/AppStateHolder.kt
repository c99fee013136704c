package app.prefs.flow

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import app.configuration.ConfigRepository
import com.google.gson.Gson
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CompletableDeferred

/**
 * The application the SDK runs in, the state it refreshes when the app comes back, and the SDK's
 * DataStore of values kept between starts.
 */
internal object AppStateHolder {
    private val ready = CompletableDeferred<Unit>()

    private var dataStore: Pair<Application, DataStore<Preferences>>? = null

    private val gson = Gson()

    var application: Application? = null
        set(value) {
            field = value
            if (value != null) ready.complete(Unit)
        }

    /**
     * Fetches the SDK's configuration again, once the SDK is initialized.
     */
    suspend fun refreshState() {
        if (BlazeSDK.isInitialized()) ConfigRepository.fetchConfig()
    }

    /** Waits until the SDK has its application. */
    suspend fun awaitReady() = ready.await()

    /** The SDK's DataStore in the application's files; null before the SDK has its application. */
    @Synchronized
    fun dataStore(): DataStore<Preferences>? {
        val app = application ?: return null
        dataStore?.let { (owner, store) -> if (owner === app) return store }
        return PreferenceDataStoreFactory.create { app.preferencesDataStoreFile("blaze_sdk") }.also { dataStore = app to it }
    }

    fun gson(): Gson = gson

    /** Keeps [value] as JSON under [key]. */
    suspend fun saveString(key: String, value: Any) {
        dataStore()?.edit { it[stringPreferencesKey(key)] = gson.toJson(value) }
    }
}
