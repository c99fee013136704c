/*
 * Room shared statement that empties videos_viewed, removing rows whether or not they have been
 * synced.
 */
package data.videos.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ViewedDeleteAllQuery extends SharedSQLiteStatement {
    public ViewedDeleteAllQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM videos_viewed";
    }
}
