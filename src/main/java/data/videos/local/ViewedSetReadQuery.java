/*
 * Room shared statement that sets is_read for one video, resets is_synced to 0 and stamps
 * modified_at. Arguments are bound in the order is_read, modified_at, video_id.
 */
package data.videos.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ViewedSetReadQuery extends SharedSQLiteStatement {
    public ViewedSetReadQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE videos_viewed SET is_read = ?, is_synced = 0, modified_at = ? WHERE video_id == ?";
    }
}
