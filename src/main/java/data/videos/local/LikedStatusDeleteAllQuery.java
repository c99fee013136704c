/*
 * Room shared statement that removes every row from videos_liked_status, synced or not; it takes
 * no arguments.
 */
package data.videos.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class LikedStatusDeleteAllQuery extends SharedSQLiteStatement {
    public LikedStatusDeleteAllQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM videos_liked_status";
    }
}
