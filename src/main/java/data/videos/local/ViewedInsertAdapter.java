/*
 * Room insertion adapter that writes one VideoViewed into videos_viewed with a plain INSERT,
 * binding the five columns in the order the column list names them. A conflicting row makes the
 * insert fail instead of being replaced.
 */
package data.videos.local;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.ixsafen.blazesdk.features.videos.models.local.VideoViewed;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ViewedInsertAdapter extends EntityInsertionAdapter<VideoViewed> {
    public ViewedInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "INSERT INTO `videos_viewed` (`video_id`,`is_synced`,`last_viewed_ms`,`is_read`,`modified_at`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, VideoViewed entity) {
        // A null id has to use bindNull, because bindString does not accept null.
        if (entity.getVideoId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getVideoId());
        }

        int isSyncedInt = entity.isSynced() ? 1 : 0;
        statement.bindLong(2, isSyncedInt);

        // last_viewed_ms is bound with bindDouble, so it is stored as a floating value, while both
        // flags are stored as 1 or 0.
        statement.bindDouble(3, entity.getLastViewedMs());

        int isReadInt = entity.isRead() ? 1 : 0;
        statement.bindLong(4, isReadInt);

        statement.bindLong(5, entity.getModifiedAt());
    }
}
