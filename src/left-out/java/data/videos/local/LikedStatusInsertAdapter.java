package data.videos.local;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.ixsafen.blazesdk.features.videos.models.local.VideoLikedStatus;

import l6.k_2;

public final class LikedStatusInsertAdapter extends EntityInsertionAdapter<VideoLikedStatus> {
    public LikedStatusInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Plain INSERT, so a conflicting row fails; the upsert adapter relies on that to fall back
        // to an update.
        return "INSERT INTO `videos_liked_status` (`video_id`,`is_liked`,`is_synced`,`modified_at`) VALUES (?,?,?,?)";
    }

    @Override
    public final void bind(k_2 statement, VideoLikedStatus entity) {
        if (entity.getVideoId() == null) {
            statement.O0(1);
        } else {
            statement.q0(1, entity.getVideoId());
        }

        int isLikedInt = entity.isLiked() ? 1 : 0;
        statement.y0(2, isLikedInt);

        int isSyncedInt = entity.isSynced() ? 1 : 0;
        statement.y0(3, isSyncedInt);

        statement.y0(4, entity.getModifiedAt());
    }
}
