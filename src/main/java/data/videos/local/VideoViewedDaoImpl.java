/*
 * Reads and writes the videos_viewed table through a Room database. Each write checks it isn't in
 * a suspending transaction, runs in its own transaction and ends it in finally. Pooled statements
 * from the shared query objects are released after each use, so they can be acquired again. Reads
 * run a RoomSQLiteQuery through DBUtil.query and close the cursor and release the query in
 * finally. Queries over a list of ids are built by byIds, and reads of bare ids share readIds.
 */
package data.videos.local;

import android.database.Cursor;

import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixsafen.blazesdk.features.videos.models.local.VideoViewed;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos_viewed table's access, in the form of {@link VideoLikedStatusDaoImpl}: each write in
 * its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoViewedDaoImpl extends VideoViewedDao {
    // The database that every statement and transaction here runs against.
    public final RoomDatabase __db;

    public final ViewedInsertIgnoreAdapter __insertIgnoreAdapterOfVideoViewed;

    public final ViewedUpdateLastViewedQuery __updateLastViewedQuery;

    public final ViewedDeleteAllQuery __deleteAllQuery;

    // An upsert tries the insert adapter and, when that hits a uniqueness conflict, updates the
    // row through the update adapter instead.
    public final EntityUpsertionAdapter<VideoViewed> __upsertionAdapterOfVideoViewed;

    public VideoViewedDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertIgnoreAdapterOfVideoViewed = new ViewedInsertIgnoreAdapter(__db);
        this.__updateLastViewedQuery = new ViewedUpdateLastViewedQuery(__db);
        this.__deleteAllQuery = new ViewedDeleteAllQuery(__db);
        this.__upsertionAdapterOfVideoViewed = new EntityUpsertionAdapter<VideoViewed>(new ViewedInsertAdapter(__db), new ViewedUpdateAdapter(__db));
    }

    @Override
    public long insertViewed(final VideoViewed videoViewed) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the id that the insert adapter reports for the row.
            final long _result = __insertIgnoreAdapterOfVideoViewed.insertAndReturnId(videoViewed);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateLastViewed(final String videoId, final long lastViewedMs) {
        // Passes lastViewedMs as the progress and the current wall-clock time as the modification
        // time.
        return updateProgress(videoId, lastViewedMs, System.currentTimeMillis());
    }

    @Override
    public int updateProgress(final String videoId, final float progressMs, final long modifiedAt) {
        __db.assertNotSuspendingTransaction();
        // Bound in the statement's placeholder order: progress, modification time, then video id.
        // Binding happens before the transaction begins.
        final SupportSQLiteStatement _stmt = __updateLastViewedQuery.acquire();
        _stmt.bindDouble(1, progressMs);
        _stmt.bindLong(2, modifiedAt);
        _stmt.bindString(3, videoId);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after the transaction ends, on success or failure, so the pooled statement
            // can be used again.
            __updateLastViewedQuery.release(_stmt);
        }
    }

    @Override
    public ArrayList<String> getUnsyncedViewedIds(final int limit) {
        // The limit is the query's one bound argument, e.g. 50 returns at most 50 unsynced ids.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT video_id FROM videos_viewed WHERE is_synced = 0 LIMIT ?", 1);
        _statement.bindLong(1, limit);
        return readIds(_statement);
    }

    @Override
    public List<String> getSyncedViewedIds(final List<String> ids) {
        return readIds(byIds("SELECT video_id FROM videos_viewed WHERE is_synced = 1 AND video_id IN (", ids));
    }

    @Override
    public ArrayList<VideoViewed> getViewedByIds(final ArrayList<String> ids) {
        final RoomSQLiteQuery _statement = byIds("SELECT * FROM videos_viewed WHERE video_id IN (", ids);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the rows; a missing column throws.
            final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            final int _cursorIndexOfLastViewedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_ms");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
            final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
            final ArrayList<VideoViewed> _result = new ArrayList<VideoViewed>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // SQLite keeps booleans as integers, so any non-zero value reads as true.
                _result.add(new VideoViewed(_cursor.getString(_cursorIndexOfVideoId), _cursor.getInt(_cursorIndexOfIsSynced) != 0,
                        _cursor.getFloat(_cursorIndexOfLastViewedMs), _cursor.getInt(_cursorIndexOfIsRead) != 0, _cursor.getLong(_cursorIndexOfModifiedAt)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __deleteAllQuery.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteAllQuery.release(_stmt);
        }
    }

    @Override
    public void setActivitiesForVideos(final List<VideoViewed> videos) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Upserts the whole list in one transaction, so a failure leaves none of it written.
            __upsertionAdapterOfVideoViewed.upsert(videos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /** The query {@code prefix} with one placeholder per id, the ids bound in order. */
    private static RoomSQLiteQuery byIds(final String prefix, final List<String> ids) {
        // E.g. for two ids the query ends in "?,?)" and is acquired with 2 arguments, bound at
        // positions 1 and 2.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(prefix);
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), ids.size());
        int _argIndex = 1;
        for (String _item : ids) {
            _statement.bindString(_argIndex++, _item);
        }
        return _statement;
    }

    // Reads the first column of each row as a string; it releases the statement it is given.
    private ArrayList<String> readIds(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final ArrayList<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
