/*
 * Abstract Room DAO contract for per-video viewing records. It covers inserting a view, updating
 * the last-viewed time or progress, reading unsynced, synced or requested rows, clearing the table
 * and batch-writing records.
 */
package data.videos.local;

import com.ixsafen.blazesdk.features.videos.models.local.VideoViewed;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoViewedDao {

    public abstract long insertViewed(VideoViewed videoViewed);

    public abstract int updateLastViewed(String videoId, long lastViewedMs);

    public abstract int updateProgress(String videoId, float progressMs, long modifiedAt);

    public abstract ArrayList<String> getUnsyncedViewedIds(int limit);

    public abstract List<String> getSyncedViewedIds(List<String> ids);

    public abstract ArrayList<VideoViewed> getViewedByIds(ArrayList<String> ids);

    public abstract void deleteAll();

    /** Inserts each row, or updates the row its video already has. */
    public abstract void setActivitiesForVideos(List<VideoViewed> videos);
}
