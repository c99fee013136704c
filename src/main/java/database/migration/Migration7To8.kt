/*
 * Upgrades the schema from 7 to 8 by creating the interactions_status table, keyed by
 * interaction_id.
 */
package database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixsafen.blazesdk.shared.BlazeSDK

internal class Migration7To8 : Migration(7, 8) {

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // IF NOT EXISTS leaves an existing table untouched, and any failure goes to the global
            // catcher instead of propagating.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `interactions_status` \n" +
                    "(`interaction_id` TEXT PRIMARY KEY NOT NULL, `interacted_value` TEXT NOT NULL)"
            )
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }
}
