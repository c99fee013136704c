package interactions

import androidx.room.RoomDatabase
import com.ixsafen.blazesdk.database.ActivityDao

/**
 * The interactions_status table's access; [db] is the database the user activity's flusher
 * reads the unsynced answers from.
 */
class InteractionStatusDaoImpl(db: RoomDatabase) : ActivityDao(db) {
    /** Keeps the answers the content API sent, as synced. */
    fun insertSynced(answers: List<Pair<String, String>>) = answers.forEach { (id, value) ->
        exec("INSERT OR REPLACE INTO interactions_status (interaction_id, interacted_value, is_synced, modified_at) VALUES (?, ?, 1, ?)", id, value, System.currentTimeMillis())
    }

    /** Marks the answers of [interactionIds] synced. */
    fun updateInteractionStatuses(interactionIds: List<String?>) =
        exec("UPDATE interactions_status SET is_synced = 1 WHERE interaction_id IN (${marks(interactionIds)})", *interactionIds.toTypedArray())

    fun deleteAllInteractionStatuses() = exec("DELETE FROM interactions_status")
}
