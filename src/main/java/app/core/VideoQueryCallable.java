/*
 * Runs one of three Room queries for video rows, chosen by kind, and maps each row to a
 * VideoEntity. Kind 0 returns every row as a list, kind 1 returns each video paired with its
 * comment list inside a transaction, and any other kind returns the first row or null. All
 * branches read the same fifteen columns by name and close the cursor in a finally block. Kinds
 * other than 0 release the query at the end of call, while kind 0 releases it in finalize.
 */
package app.core;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.example.baseproject.data.local.AppDatabase_Impl;
import com.example.baseproject.model.VideoEntity;
import com.example.baseproject.model.VideoWithComments;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * 视频查询任务类 (Callable)
 * 负责执行 Room 数据库查询并返回结果。
 * 支持查询结果映射为实体列表、带评论的视频项或单条实体。
 */
public final class VideoQueryCallable<T> implements Callable<T> {
    /**
     * Holds the DAO; its db field supplies the AppDatabase_Impl queried in every branch.
     */
    public final VideoDao database; // 数据访问对象实例
    /**
     * 0 selects the list query, 1 the query with comments and any other value the single-row
     * query; it also decides whether finalize releases the query.
     */
    public final int kind; // 查询类型标识
    /**
     * Released in call for kinds other than 0, and in finalize for kind 0.
     */
    public final RoomSQLiteQuery query; // 数据库查询语句

    public VideoQueryCallable(VideoDao dao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.database = dao;
        this.query = query;
    }

    /**
     * 执行数据库查询的具体实现。
     * 
     * @return 返回查询到的数据集合或单条实体，类型取决于 kind 的值。
     */
    @Override
    @SuppressWarnings("unchecked")
    public final T call() {
        // Shared by the first two cases; the default branch uses its own cursor.
        Cursor cursor2;
        switch (this.kind) {
            case 0: {
                // case 0: 查询并映射所有视频实体
                cursor2 = DBUtil.query((AppDatabase_Impl) this.database.db, this.query, false, null);
                try {
                    // Indexes are looked up by name once before the row loop; a missing column
                    // makes getColumnIndexOrThrow throw IllegalArgumentException.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor2, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor2, "image");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor2, "localPath");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor2, "serverPath");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor2, "title");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor2, "heartCount");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor2, "commentCount");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor2, "imageCount");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor2, "caption");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor2, "filterType");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor2, "createdAt");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor2, "isRepost");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor2, "isLocal");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor2, "type");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor2, "isPublic");
                    // Presized from the row count, so the list does not grow while it fills.
                    ArrayList arrayList = new ArrayList(cursor2.getCount());
                    while (cursor2.moveToNext()) {
                        // Text columns map SQL NULL to null; numeric columns are read directly,
                        // and the three flag columns are true for any nonzero value, e.g. isRepost
                        // 2 gives true and 0 gives false.
                        arrayList.add(new VideoEntity(cursor2.isNull(columnIndexOrThrow) ? null : cursor2.getString(columnIndexOrThrow), cursor2.isNull(columnIndexOrThrow2) ? null : cursor2.getString(columnIndexOrThrow2), cursor2.isNull(columnIndexOrThrow3) ? null : cursor2.getString(columnIndexOrThrow3), cursor2.isNull(columnIndexOrThrow4) ? null : cursor2.getString(columnIndexOrThrow4), cursor2.isNull(columnIndexOrThrow5) ? null : cursor2.getString(columnIndexOrThrow5), cursor2.getInt(columnIndexOrThrow6), cursor2.getInt(columnIndexOrThrow7), cursor2.getInt(columnIndexOrThrow8), cursor2.isNull(columnIndexOrThrow9) ? null : cursor2.getString(columnIndexOrThrow9), cursor2.isNull(columnIndexOrThrow10) ? null : cursor2.getString(columnIndexOrThrow10), cursor2.getLong(columnIndexOrThrow11), cursor2.getInt(columnIndexOrThrow12) != 0, cursor2.getInt(columnIndexOrThrow13) != 0, cursor2.getInt(columnIndexOrThrow14), cursor2.getInt(columnIndexOrThrow15) != 0));
                    }
                    // An empty result gives an empty list, not null.
                    return (T) arrayList;
                } finally {
                    // Closed on both success and exception; the query itself is left for finalize.
                    cursor2.close();
                }
            }
            case 1: {
                // case 1: 在事务中查询视频及其关联的评论
                RoomSQLiteQuery roomSQLiteQuery = this.query;
                VideoDao dao = this.database;
                AppDatabase_Impl roomDatabase = (AppDatabase_Impl) dao.db;
                // Opened before the query, so both cursor passes and fillComments run inside one
                // transaction.
                roomDatabase.beginTransaction();
                try {
                    // maybeCopy is true here, unlike the other two branches.
                    cursor2 = DBUtil.query(roomDatabase, roomSQLiteQuery, true, null);
                    try {
                        int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor2, "id");
                        int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor2, "image");
                        int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor2, "localPath");
                        int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor2, "serverPath");
                        int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor2, "title");
                        int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor2, "heartCount");
                        int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursor2, "commentCount");
                        int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursor2, "imageCount");
                        int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(cursor2, "caption");
                        int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(cursor2, "filterType");
                        int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(cursor2, "createdAt");
                        int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(cursor2, "isRepost");
                        int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(cursor2, "isLocal");
                        int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(cursor2, "type");
                        int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(cursor2, "isPublic");
                        // Maps each distinct video id to the list that will hold its comments.
                        ArrayMap arrayMap = new ArrayMap();
                        while (cursor2.moveToNext()) {
                            String string = cursor2.isNull(columnIndexOrThrow16) ? null : cursor2.getString(columnIndexOrThrow16);
                            // Null ids are never keys, and containsKey keeps a repeated id from
                            // replacing the list already stored.
                            if (string != null && !arrayMap.containsKey(string)) {
                                arrayMap.put(string, new ArrayList());
                            }
                        }
                        // Rewinds to before the first row, so the second loop starts again at row
                        // 0.
                        cursor2.moveToPosition(-1);
                        // Gets the id map before any result objects are built; the second pass
                        // reads each video's list back out of it.
                        dao.fillComments(arrayMap);
                        ArrayList arrayList2 = new ArrayList(cursor2.getCount());
                        while (cursor2.moveToNext()) {
                            VideoEntity videoEntity = new VideoEntity(cursor2.isNull(columnIndexOrThrow16) ? null : cursor2.getString(columnIndexOrThrow16), cursor2.isNull(columnIndexOrThrow17) ? null : cursor2.getString(columnIndexOrThrow17), cursor2.isNull(columnIndexOrThrow18) ? null : cursor2.getString(columnIndexOrThrow18), cursor2.isNull(columnIndexOrThrow19) ? null : cursor2.getString(columnIndexOrThrow19), cursor2.isNull(columnIndexOrThrow20) ? null : cursor2.getString(columnIndexOrThrow20), cursor2.getInt(columnIndexOrThrow21), cursor2.getInt(columnIndexOrThrow22), cursor2.getInt(columnIndexOrThrow23), cursor2.isNull(columnIndexOrThrow24) ? null : cursor2.getString(columnIndexOrThrow24), cursor2.isNull(columnIndexOrThrow25) ? null : cursor2.getString(columnIndexOrThrow25), cursor2.getLong(columnIndexOrThrow26), cursor2.getInt(columnIndexOrThrow27) != 0, cursor2.getInt(columnIndexOrThrow28) != 0, cursor2.getInt(columnIndexOrThrow29), cursor2.getInt(columnIndexOrThrow30) != 0);
                            String string2 = cursor2.isNull(columnIndexOrThrow16) ? null : cursor2.getString(columnIndexOrThrow16);
                            // Rows sharing an id get the same list object from the map; a null id
                            // gets a fresh empty list.
                            arrayList2.add(new VideoWithComments(videoEntity, string2 != null ? (ArrayList) arrayMap.get(string2) : new ArrayList()));
                        }
                        // Marked successful only after every row is built; an exception before
                        // this makes endTransaction run without the mark.
                        roomDatabase.setTransactionSuccessful();
                        return (T) arrayList2;
                    } finally {
                        cursor2.close();
                        // Released here, before the outer finally ends the transaction.
                        roomSQLiteQuery.release();
                    }
                } finally {
                    // Always runs, after the inner finally has closed the cursor.
                    roomDatabase.endTransaction();
                }
            }
        }
        // Reached for any kind other than 0 or 1.
        AppDatabase_Impl roomDatabase2 = (AppDatabase_Impl) this.database.db;
        RoomSQLiteQuery roomSQLiteQuery2 = this.query;
        // 创建数据库查询游标
        Cursor cursor = DBUtil.query(roomDatabase2, roomSQLiteQuery2, false, null);
        try {
            // 获取各个列的索引位置
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(cursor, "image");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(cursor, "serverPath");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(cursor, "heartCount");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
            int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(cursor, "imageCount");
            int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(cursor, "caption");
            int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(cursor, "filterType");
            int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(cursor, "isRepost");
            int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(cursor, "isLocal");
            int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(cursor, "isPublic");
            VideoEntity videoEntity2 = null;
            // Only the first row is read; further rows are ignored, and an empty result returns
            // null.
            if (cursor.moveToFirst()) {
                // 构建并返回视频实体对象
                String string3 = cursor.isNull(columnIndexOrThrow31) ? null : cursor.getString(columnIndexOrThrow31);
                String string4 = cursor.isNull(columnIndexOrThrow32) ? null : cursor.getString(columnIndexOrThrow32);
                String string5 = cursor.isNull(columnIndexOrThrow33) ? null : cursor.getString(columnIndexOrThrow33);
                String string6 = cursor.isNull(columnIndexOrThrow34) ? null : cursor.getString(columnIndexOrThrow34);
                String string7 = cursor.isNull(columnIndexOrThrow35) ? null : cursor.getString(columnIndexOrThrow35);
                int i = cursor.getInt(columnIndexOrThrow36);
                int i2 = cursor.getInt(columnIndexOrThrow37);
                int i3 = cursor.getInt(columnIndexOrThrow38);
                String string8 = cursor.isNull(columnIndexOrThrow39) ? null : cursor.getString(columnIndexOrThrow39);
                String string9 = cursor.isNull(columnIndexOrThrow40) ? null : cursor.getString(columnIndexOrThrow40);
                long j = cursor.getLong(columnIndexOrThrow41);
                boolean z = cursor.getInt(columnIndexOrThrow42) != 0;
                boolean z2 = cursor.getInt(columnIndexOrThrow43) != 0;
                int i4 = cursor.getInt(columnIndexOrThrow44);
                // Same nonzero test as the other flag columns, written out as an if.
                boolean z3;
                if (cursor.getInt(columnIndexOrThrow45) != 0) {
                    z3 = true;
                } else {
                    z3 = false;
                }
                // Argument order matches the constructor calls in the other branches.
                videoEntity2 = new VideoEntity(string3, string4, string5, string6, string7, i, i2, i3, string8, string9, j, z, z2, i4, z3);
            }
            return (T) videoEntity2;
        } finally {
            // 确保游标和查询对象资源被释放
            cursor.close();
            // Released even when a column lookup or read throws.
            roomSQLiteQuery2.release();
        }
    }

    /**
     * 资源清理方法。
     * kind 为 0 时在垃圾回收时释放查询对象。
     * 
     * @throws Throwable if an error occurs during finalization.
     */
    @Override
    public void finalize() throws Throwable {
        // Kind 0 releases the query here because its branch of call does not, and returns without
        // calling super.finalize; other kinds only call super.finalize.
        switch (this.kind) {
            case 0:
                this.query.release(); // 释放查询对象
                return;
        }
        super.finalize();
    }
}
