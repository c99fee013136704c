/*
 * Upgrades the schema from 5 directly to 7 with the same BlazeDatabaseMigrations.migrateToVersion7
 * routine that Migration6To7 uses.
 */
package database.migration

import com.ixsafen.blazesdk.database.BlazeDatabaseMigrations
import sqlite.SupportDatabase
import storage.Migration

internal class Migration5To7 : Migration(5, 7) {

    override fun migrate(database: SupportDatabase) {
        BlazeDatabaseMigrations.migrateToVersion7(database)
    }
}
