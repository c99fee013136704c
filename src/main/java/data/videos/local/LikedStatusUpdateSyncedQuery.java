package data.videos.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Updates is_liked and modified_at and marks the row as not yet synced.
 */
public final class LikedStatusUpdateSyncedQuery extends SharedSQLiteStatement {
    public LikedStatusUpdateSyncedQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Placeholders run is_liked, modified_at, then video_id; callers must bind in that order.
        return "UPDATE videos_liked_status SET is_liked = ?, is_synced = 0, modified_at = ? WHERE video_id = ?";
    }
}
