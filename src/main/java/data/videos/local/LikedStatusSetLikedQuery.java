/*
 * Room shared statement that sets is_liked on one row. The new value is bound at index 1 and the
 * video_id to match is bound at index 2.
 */
package data.videos.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class LikedStatusSetLikedQuery extends SharedSQLiteStatement {
    public LikedStatusSetLikedQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE videos_liked_status SET is_liked = ? WHERE video_id == ?";
    }
}
