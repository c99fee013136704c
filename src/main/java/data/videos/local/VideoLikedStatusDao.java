/*
 * Abstract Room DAO contract for per-video liked-state rows and their sync flag. Callers record
 * likes, read liked or unsynced ids, mark rows synced, delete synced rows, batch-upsert and clear
 * the table, and the generated implementation runs each call against the database.
 */
package data.videos.local;

import com.ixsafen.blazesdk.features.videos.models.local.VideoLikedStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoLikedStatusDao {

    public abstract int updateLiked(String videoId, boolean isLiked, long modifiedAt);

    public abstract ArrayList<String> getUnsyncedLikedIds(int limit);

    public abstract long insertStatus(VideoLikedStatus status);

    public abstract int markSynced(List<String> ids);

    public abstract int deleteSyncedByIds(ArrayList<String> ids);

    public abstract ArrayList<VideoLikedStatus> getStatusesByIds(List<String> ids);

    public abstract void upsertStatuses(ArrayList<VideoLikedStatus> statuses);

    public abstract void deleteAll();


    public abstract boolean isLiked(String videoId);

    public abstract ArrayList<String> getLikedIds();
}
