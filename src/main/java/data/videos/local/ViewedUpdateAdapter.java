/*
 * Room update adapter that overwrites all five columns of the videos_viewed row matching the
 * entity's video_id. The same id value is bound both as the new key and as the WHERE key.
 */
package data.videos.local;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import com.ixsafen.blazesdk.features.videos.models.local.VideoViewed;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ViewedUpdateAdapter extends EntityDeletionOrUpdateAdapter<VideoViewed> {
    public ViewedUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE `videos_viewed` SET `video_id` = ?,`is_synced` = ?,`last_viewed_ms` = ?,`is_read` = ?,`modified_at` = ? WHERE `video_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, VideoViewed entity) {
        if (entity.getVideoId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getVideoId());
        }

        int isSyncedInt = entity.isSynced() ? 1 : 0;
        statement.bindLong(2, isSyncedInt);

        statement.bindDouble(3, entity.getLastViewedMs());

        int isReadInt = entity.isRead() ? 1 : 0;
        statement.bindLong(4, isReadInt);

        statement.bindLong(5, entity.getModifiedAt());

        // Index 6 is the WHERE key. Because it equals index 1, the row keeps its id, and an entity
        // with a null id matches no row, since NULL never equals anything in SQL.
        if (entity.getVideoId() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.getVideoId());
        }
    }
}
