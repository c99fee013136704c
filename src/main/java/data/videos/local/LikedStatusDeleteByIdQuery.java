/*
 * Room shared statement that deletes the videos_liked_status row whose video_id equals the single
 * argument bound at index 1.
 */
package data.videos.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class LikedStatusDeleteByIdQuery extends SharedSQLiteStatement {
    public LikedStatusDeleteByIdQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM videos_liked_status WHERE video_id = ?";
    }
}
