/*
 * Room shared statement that records a new last_viewed_ms for one video, resets is_synced to 0 and
 * sets modified_at. Arguments are bound in the order time, modified_at, video_id.
 */
package data.videos.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ViewedUpdateLastViewedQuery extends SharedSQLiteStatement {
    public ViewedUpdateLastViewedQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE videos_viewed SET last_viewed_ms = ?, is_synced = 0, modified_at = ? WHERE video_id == ?";
    }
}
