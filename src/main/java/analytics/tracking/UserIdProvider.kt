/*
 * Returns one persisted user id, creating it when none exists. A mutex makes callers take turns,
 * so only the first caller creates and saves a UUID and the rest read it back. The stored value is
 * decoded as JSON through the shared Gson. Any read failure counts as "no id stored".
 */
package analytics.tracking

import androidx.datastore.preferences.core.stringPreferencesKey
import app.prefs.flow.AppStateHolder
import app.prefs.flow.MappedPreferencesFlow
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.FailedToRetrieveDataError
import com.google.gson.JsonSyntaxException
import errorreporting.ErrorReporter
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object UserIdProvider {
    private val lock = Mutex()

    /** One caller at a time, so that the id is made once and later callers read it back. */
    suspend fun getOrCreateUserId(): String = lock.withLock { readOrCreateUserId() }

    private suspend fun readOrCreateUserId(): String {
        // Ensure the persisted store is ready before reading from it
        AppStateHolder.awaitReady()

        val stored: String? = try {
            val key = stringPreferencesKey("blaze_data_store_generated_user_id")
            val dsRef = AppStateHolder.dataStore()
            if (dsRef == null) {
                null
            } else {
                val flow =
                    MappedPreferencesFlow(
                        dsRef.data,
                        key,
                    )
                // first() takes the store's current value once instead of collecting later
                // updates.
                val json = flow.first() as String?
                if (json == null) {
                    null
                } else {
                    AppStateHolder.gson().fromJson(
                        json,
                        String::class.java,
                    )
                }
            }
        } catch (e: Exception) {
            // A malformed stored value is reported as FailedToRetrieveDataError. Any other
            // exception goes to the SDK's global catcher. Both cases return null, which leads to a
            // new id.
            if (e is JsonSyntaxException) {
                val error = FailedToRetrieveDataError()
                error.cause = e
                ErrorReporter.report(error)
            } else {
                BlazeSDK.globalThrowableCatcher(e, null)
            }
            null
        }

        // Null, empty or whitespace-only values all lead to a new random UUID, saved under the
        // same key that is read above.
        if (stored.isNullOrBlank()) {
            val newId = UUID.randomUUID().toString()
            AppStateHolder.saveString("blaze_data_store_generated_user_id", newId)
            return newId
        }
        return stored
    }
}
