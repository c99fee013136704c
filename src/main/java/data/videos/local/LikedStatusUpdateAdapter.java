/*
 * Room update adapter that rewrites all four columns of the videos_liked_status row identified by
 * the entity's own video_id. The DAO's upsertion adapter calls it when the plain insert conflicts
 * with an existing row.
 */
package data.videos.local;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import com.ixsafen.blazesdk.features.videos.models.local.VideoLikedStatus;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class LikedStatusUpdateAdapter extends EntityDeletionOrUpdateAdapter<VideoLikedStatus> {
    public LikedStatusUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE `videos_liked_status` SET `video_id` = ?,`is_liked` = ?,`is_synced` = ?,`modified_at` = ? WHERE `video_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, VideoLikedStatus entity) {
        if (entity.getVideoId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getVideoId());
        }

        int isLikedInt = entity.isLiked() ? 1 : 0;
        statement.bindLong(2, isLikedInt);

        int isSyncedInt = entity.isSynced() ? 1 : 0;
        statement.bindLong(3, isSyncedInt);

        statement.bindLong(4, entity.getModifiedAt());

        // The WHERE key at index 5 is the same id as index 1, so the key is rewritten to itself
        // and only the other columns change. A null id matches no row, since NULL never equals
        // anything in SQL.
        if (entity.getVideoId() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.getVideoId());
        }
    }
}
