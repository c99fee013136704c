/*
 * Room insertion adapter that writes one VideoLikedStatus with a plain INSERT into
 * videos_liked_status, binding the entity's fields to the four placeholders in column-list order.
 * Because a plain INSERT fails on a constraint conflict, the DAO's upsertion adapter can catch
 * that failure and fall back to an update.
 */
package data.videos.local;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.ixsafen.blazesdk.features.videos.models.local.VideoLikedStatus;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class LikedStatusInsertAdapter extends EntityInsertionAdapter<VideoLikedStatus> {
    public LikedStatusInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "INSERT INTO `videos_liked_status` (`video_id`,`is_liked`,`is_synced`,`modified_at`) VALUES (?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, VideoLikedStatus entity) {
        // A null id has to go through bindNull, because bindString does not accept null.
        if (entity.getVideoId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getVideoId());
        }

        // SQLite has no boolean type, so each flag is stored as 1 or 0.
        int isLikedInt = entity.isLiked() ? 1 : 0;
        statement.bindLong(2, isLikedInt);

        int isSyncedInt = entity.isSynced() ? 1 : 0;
        statement.bindLong(3, isSyncedInt);

        statement.bindLong(4, entity.getModifiedAt());
    }
}
