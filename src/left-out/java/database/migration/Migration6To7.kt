/*
 * Upgrades the schema from 6 to 7 by delegating entirely to
 * BlazeDatabaseMigrations.migrateToVersion7, which Migration5To7 also uses.
 */
package database.migration

import com.ixsafen.blazesdk.database.BlazeDatabaseMigrations
import sqlite.SupportDatabase
import storage.Migration

internal class Migration6To7 : Migration(6, 7) {

    override fun migrate(database: SupportDatabase) {
        BlazeDatabaseMigrations.migrateToVersion7(database)
    }
}
