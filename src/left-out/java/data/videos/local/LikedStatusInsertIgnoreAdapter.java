package data.videos.local;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.ixsafen.blazesdk.features.videos.models.local.VideoLikedStatus;

import l6.k_2;

public final class LikedStatusInsertIgnoreAdapter extends EntityInsertionAdapter<VideoLikedStatus> {
    public LikedStatusInsertIgnoreAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR IGNORE skips a row that conflicts with an existing one instead of failing, so the
        // stored row is kept.
        return "INSERT OR IGNORE INTO `videos_liked_status` (`video_id`,`is_liked`,`is_synced`,`modified_at`) VALUES (?,?,?,?)";
    }

    /**
     * Bind indices 1-4 follow the column list; booleans are stored as 1 or 0.
     */
    @Override
    public final void bind(k_2 statement,
                  VideoLikedStatus entity) {
        if (entity.getVideoId() == null) {
            statement.O0(1);
        } else {
            statement.q0(1, entity.getVideoId());
        }
        final int _tmp = entity.isLiked() ? 1 : 0;
        statement.y0(2, _tmp);
        final int _tmp_1 = entity.isSynced() ? 1 : 0;
        statement.y0(3, _tmp_1);
        statement.y0(4, entity.getModifiedAt());
    }
}
