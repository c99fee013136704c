/*
 * Uses the same four-column mapping as the plain liked-status insert adapter. INSERT OR IGNORE
 * makes a row that conflicts with an existing one be skipped silently instead of raising an error,
 * so the stored row stays unchanged.
 */
package data.videos.local;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.ixsafen.blazesdk.features.videos.models.local.VideoLikedStatus;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class LikedStatusInsertIgnoreAdapter extends EntityInsertionAdapter<VideoLikedStatus> {
    public LikedStatusInsertIgnoreAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR IGNORE INTO `videos_liked_status` (`video_id`,`is_liked`,`is_synced`,`modified_at`) VALUES (?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement,
                  VideoLikedStatus entity) {
        // Null ids go through bindNull, flags are bound as 1 or 0, and modifiedAt is bound as a
        // long.
        if (entity.getVideoId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getVideoId());
        }
        final int _tmp = entity.isLiked() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final int _tmp_1 = entity.isSynced() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        statement.bindLong(4, entity.getModifiedAt());
    }
}
