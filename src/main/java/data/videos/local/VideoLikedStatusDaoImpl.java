/*
 * Runs each videos_liked_status operation against the RoomDatabase it was built with. Write
 * methods acquire a statement (a shared one, an adapter, or one compiled for the current id list),
 * bind it and execute it in a transaction that is marked successful only after the statement runs,
 * so an exception rolls the write back. Read methods bind a RoomSQLiteQuery and copy the cursor
 * into a list or a boolean, and a finally block closes the cursor and releases the query. Every
 * method asserts that it is not called within a suspending transaction.
 */
package data.videos.local;

import android.database.Cursor;

import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.ixsafen.blazesdk.features.videos.models.local.VideoLikedStatus;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoLikedStatusDaoImpl extends VideoLikedStatusDao {
    // The database that owns every adapter and shared statement built in the constructor and opens
    // every transaction here.
    public final RoomDatabase __db;

    // Backs insertStatus; INSERT OR IGNORE leaves an existing row for the same video as it is.
    public final LikedStatusInsertIgnoreAdapter __insertIgnoreAdapterOfVideoLikedStatus;

    // Backs updateLiked: it sets is_liked and modified_at and resets is_synced to 0, so the row
    // shows up again in getUnsyncedLikedIds while it stays liked.
    public final LikedStatusUpdateSyncedQuery __updateSyncedQuery;

    public final LikedStatusDeleteAllQuery __deleteAllQuery;

    // Pairs the plain insert adapter with the full-row update adapter. For each entity, upsert
    // tries the insert first and, on a constraint conflict, updates the row with the same video_id
    // instead.
    public final EntityUpsertionAdapter<VideoLikedStatus> __upsertionAdapterOfVideoLikedStatus;

    public VideoLikedStatusDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertIgnoreAdapterOfVideoLikedStatus = new LikedStatusInsertIgnoreAdapter(__db);
        new LikedStatusSetLikedQuery(__db);
        this.__updateSyncedQuery = new LikedStatusUpdateSyncedQuery(__db);
        new LikedStatusDeleteByIdQuery(__db);
        this.__deleteAllQuery = new LikedStatusDeleteAllQuery(__db);
        this.__upsertionAdapterOfVideoLikedStatus = new EntityUpsertionAdapter<VideoLikedStatus>(new LikedStatusInsertAdapter(__db), new LikedStatusUpdateAdapter(__db));
    }

    // Changes the like state of an existing row and returns the number of rows changed. The result
    // is 0 when no row has that video_id, because this is an UPDATE and never inserts.
    @Override
    public int updateLiked(final String videoId, final boolean isLiked, final long modifiedAt) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __updateSyncedQuery.acquire();
        // Arguments follow the statement's placeholders: is_liked as 1 or 0, then modifiedAt, then
        // the video_id used in WHERE.
        int _argIndex = 1;
        final int _tmp = isLiked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, modifiedAt);
        _argIndex = 3;
        if (videoId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, videoId);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Releasing the statement after endTransaction returns it to the shared pool for the
            // next call, even when execution threw.
            __updateSyncedQuery.release(_stmt);
        }
    }

    // Deletes only the listed rows that are already synced, so a like changed since the last sync
    // survives. Returns the number of rows deleted.
    @Override
    public int deleteSyncedByIds(final ArrayList<String> ids) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM videos_liked_status WHERE video_id IN (");
        final int _inputSize = ids.size();
        // One ? per id: three ids give IN (?,?,?) AND is_synced = 1, and the loop then binds them
        // at indexes 1 to 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND is_synced = 1");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled on each call instead of being shared, because the SQL text
        // changes with the size of the list.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            // A null id binds NULL, which matches no stored row inside IN.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Inserts one status unless a conflicting row already exists. Returns the new row id, or -1
    // when the insert was ignored.
    @Override
    public long insertStatus(final VideoLikedStatus status) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertIgnoreAdapterOfVideoLikedStatus.insertAndReturnId(status);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns up to limit ids of videos that are liked but not yet synced. There is no ORDER BY,
    // so the order is whatever SQLite produces.
    @Override
    public ArrayList<String> getUnsyncedLikedIds(final int limit) {
        final String _sql = "SELECT video_id FROM videos_liked_status WHERE is_liked = 1 AND is_synced = 0 LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // limit becomes the LIMIT value, so 0 yields an empty list and a negative value lifts the
        // cap.
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final ArrayList<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // A NULL video_id is kept as a null entry instead of being skipped.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Loads the full rows for the given ids. Ids without a row are simply absent, so the result
    // can be shorter than the input, and its order does not follow the list.
    @Override
    public ArrayList<VideoLikedStatus> getStatusesByIds(final List<String> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM videos_liked_status WHERE video_id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The query needs one argument slot per id; for example, two ids give IN (?,?) and a query
        // sized 2.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once before the loop, and the call throws if
            // the table lacks a column.
            final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
            final int _cursorIndexOfIsLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_liked");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
            final ArrayList<VideoLikedStatus> _result = new ArrayList<VideoLikedStatus>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpVideoId;
                if (_cursor.isNull(_cursorIndexOfVideoId)) {
                    _tmpVideoId = null;
                } else {
                    _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
                }
                final boolean _tmpIsLiked;
                final int _tmp;
                // Any nonzero stored integer reads back as true.
                _tmp = _cursor.getInt(_cursorIndexOfIsLiked);
                _tmpIsLiked = _tmp != 0;
                final boolean _tmpIsSynced;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSynced);
                _tmpIsSynced = _tmp_1 != 0;
                final long _tmpModifiedAt;
                _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
                final VideoLikedStatus _item_1 = new VideoLikedStatus(_tmpVideoId, _tmpIsLiked, _tmpIsSynced, _tmpModifiedAt);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Writes every status in one transaction, inserting new video ids and rewriting existing rows,
    // so a failure part-way through rolls back the whole batch.
    @Override
    public void upsertStatuses(final ArrayList<VideoLikedStatus> statuses) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __upsertionAdapterOfVideoLikedStatus.upsert(statuses);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Clears all liked-status rows with the shared delete statement, which is released after the
    // transaction ends.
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

    // Returns the stored is_liked value for the video, or false when the video has no row.
    @Override
    public boolean isLiked(final String videoId) {
        final String _sql = "SELECT is_liked FROM videos_liked_status WHERE video_id == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, videoId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            // Only the first row is read; a missing row falls through to false instead of
            // throwing.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Sets is_synced to 1 on each listed row, liked or not, and returns how many rows changed; ids
    // without a row are ignored.
    @Override
    public int markSynced(final List<String> ids) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE videos_liked_status SET is_synced = 1 WHERE video_id IN (");
        final int _inputSize = ids.size();
        // For ids [a, b] the SQL ends in IN (?,?), with a bound at index 1 and b at index 2.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns every liked video id whatever its sync state, with no limit or ordering.
    @Override
    public ArrayList<String> getLikedIds() {
        final String _sql = "SELECT video_id FROM videos_liked_status WHERE is_liked = 1";
        // The SQL has no placeholders, so the query is acquired with zero argument slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final ArrayList<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
