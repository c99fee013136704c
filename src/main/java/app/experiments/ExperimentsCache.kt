/*
 * Keeps one shared map from experiment id to assigned variant, stored under a single string key in
 * a preferences DataStore. When the object is created it starts an asynchronous load of the stored
 * map and then completes a deferred, and updates and clears await that deferred before touching
 * the map. An update drops ids that are no longer listed, picks a weighted random variant for each
 * new id, and writes the map back only when something changed. The map is shared through an
 * internal mutex, which callers hold while reading or writing it.
 */
package app.experiments

import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.EventBuilder
import com.google.gson.JsonSyntaxException
import db.Experiment
import errorreporting.ErrorReporter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import app.prefs.flow.AppStateHolder
import app.auth.util.dispatchOnIO

internal object ExperimentsCache {
    private const val EXPERIMENTS_KEY = "blaze_data_store_sdk_experiments"

    internal val mutex = Mutex()
    internal val experiments = mutableMapOf<String, String>()
    private val initialLoad = CompletableDeferred<Unit>()

    init {
        BlazeSDK.dispatchOnIO {
            try {
                loadExperiments()
            } finally {
                // Completing in finally means a failed load still releases callers waiting on
                // initialLoad; without it they would suspend forever.
                initialLoad.complete(Unit)
            }
        }
    }

    suspend fun updateExperiments(experiments: List<Experiment>?) {
        initialLoad.await()
        // A null or empty list clears all stored assignments instead of keeping them.
        if (experiments.isNullOrEmpty()) {
            saveExperiments()
            return
        }

        mutex.lock()
        try {
            // The map is written only when assignVariants reports a change, so an unchanged id set
            // causes no write.
            if (assignVariants(
                    experimentsList = experiments,
                )
            ) {
                AppStateHolder.saveString(
                    key = EXPERIMENTS_KEY,
                    value = this.experiments,
                )
            }
        } finally {
            mutex.unlock()
        }
    }

    suspend fun saveExperiments() {
        initialLoad.await()
        mutex.lock()
        try {
            experiments.clear()
            AppStateHolder.saveString(EXPERIMENTS_KEY, experiments)
        } finally {
            mutex.unlock()
        }
    }

    internal suspend fun loadExperiments() {
        AppStateHolder.awaitReady()
        val currentExperiments =
            (
                try {
                    val key = stringPreferencesKey(EXPERIMENTS_KEY)
                    AppStateHolder.dataStore()?.data
                        ?.map { preferences -> preferences[key] }
                        ?.firstOrNull()
                        ?.let {
                            // A missing key yields null, and the elvis return below then leaves
                            // the in-memory map untouched.
                            AppStateHolder.gson().fromJson(it, Map::class.java)
                        }
                } catch (e: Exception) {
                    // Malformed JSON is reported as an error event, other failures go to the SDK's
                    // global catcher, and both fall back to null.
                    if (e is JsonSyntaxException) {
                        ErrorReporter.report(EventBuilder().also { it.error = e })
                    } else {
                        BlazeSDK.globalThrowableCatcher.invoke(e, null)
                    }
                    null
                } as Map<String, String>?
            ) ?: return

        // Clearing and refilling under the lock means code that holds the mutex never sees a
        // half-copied map.
        mutex.lock()
        try {
            experiments.clear()
            experiments.putAll(currentExperiments)
        } finally {
            mutex.unlock()
        }
    }

    private fun assignVariants(experimentsList: List<Experiment>): Boolean {
        val initialExperimentsSize = experiments.size
        val currentExperimentIds = experiments.keys
        val newExperimentIds = experimentsList.map { it.id }.toSet()
        val hasChanged: Boolean

        // Stored ids absent from the new list are dropped, while ids already present keep their
        // existing variant.
        val experimentsToRemove = currentExperimentIds - newExperimentIds
        experimentsToRemove.forEach { id ->
            experiments.remove(id)
        }
        hasChanged = experimentsToRemove.isNotEmpty()

        experimentsList.forEach { experiment ->
            if (experiment.id !in experiments) {
                val variants = experiment.variants
                // For example, with A weighted 1 and B weighted 3 the total is 4, so a rand of 2.5
                // passes A's bound of 1, falls below B's bound of 4, and picks B.
                val totalWeight = variants.values.sum()

                // Weighted random pick; falls back to the first variant if none is hit.
                val rand = kotlin.random.Random.nextDouble() * totalWeight
                var cumulative = 0.0
                var assignedVariant: String? = null

                for ((variant, weight) in variants) {
                    cumulative += weight
                    if (rand < cumulative) {
                        assignedVariant = variant
                        break
                    }
                }

                // If no bound exceeds rand, for instance when every weight is zero, the first
                // variant is used; an empty variant map leaves the id unassigned.
                assignedVariant = assignedVariant ?: variants.keys.firstOrNull()

                if (assignedVariant != null) {
                    experiments[experiment.id] = assignedVariant
                }
            }
        }

        // Growth in size signals new assignments and hasChanged covers removals, so removing one
        // id and adding another still returns true.
        return experiments.size > initialExperimentsSize || hasChanged
    }
}
