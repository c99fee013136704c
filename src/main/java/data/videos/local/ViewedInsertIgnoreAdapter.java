/*
 * Uses the same five-column mapping as the plain viewed insert adapter. INSERT OR IGNORE means a
 * row that conflicts with an existing one inserts nothing and raises no error, so the stored
 * record stays as it was.
 */
package data.videos.local;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.ixsafen.blazesdk.features.videos.models.local.VideoViewed;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ViewedInsertIgnoreAdapter extends EntityInsertionAdapter<VideoViewed> {
    public ViewedInsertIgnoreAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR IGNORE INTO `videos_viewed` (`video_id`,`is_synced`,`last_viewed_ms`,`is_read`,`modified_at`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement,
                  VideoViewed entity) {
        // A null id uses bindNull; the flags become 1 or 0, last_viewed_ms is bound as a double
        // and modified_at as a long.
        if (entity.getVideoId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getVideoId());
        }
        final int _tmp = entity.isSynced() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindDouble(3, entity.getLastViewedMs());
        final int _tmp_1 = entity.isRead() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        statement.bindLong(5, entity.getModifiedAt());
    }
}
