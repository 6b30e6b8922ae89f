/*
 * Runs one Room DAO operation per instance, chosen by kind, so the work can be handed to an
 * executor as a Callable. Kinds 0, 1 and 4 insert a CommentEntity, an ArrayList or a VideoEntity
 * inside a transaction; kind 2 runs a prepared query and maps each row to a TemplateEntity; kind 3
 * runs a delete with a string bound to parameter 1. Writes return Unit.INSTANCE and the read
 * returns an ArrayList.
 */
package app.core;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.baseproject.data.local.AppDatabase_Impl;
import com.example.baseproject.data.local.ActionListTypeToken;
import com.example.baseproject.data.local.StringListTypeToken;
import com.example.baseproject.model.CommentEntity;
import com.example.baseproject.model.VideoEntity;
import com.google.android.gms.internal.mlkit_vision_common.zzlx;
import com.google.gson.Gson;
import com.google.mlkit.common.MlKitException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.collections.EmptyList;

public final class DbTask implements Callable {
    /**
     * Selects the branch in call; any value outside 0 to 4 raises AssertionError.
     */
    public final int kind;
    /**
     * The DAO whose database and adapters are used; its type must match kind, or call throws
     * ClassCastException.
     */
    public final Object owner;
    /**
     * Per-kind input: a CommentEntity, an ArrayList, a RoomSQLiteQuery, a nullable String or a
     * VideoEntity for kinds 0 to 4.
     */
    public final Object argument;

    /**
     * Nothing is checked here, so a wrong pairing of owner, argument and kind only fails when call
     * runs.
     */
    public DbTask(Object owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object call() throws MlKitException {
        Object argument = this.argument;
        Object owner = this.owner;
        switch (this.kind) {
            case 0: {
                CommentDao2 commentDao2 = (CommentDao2) owner;
                RoomDatabase roomDatabase = (AppDatabase_Impl) commentDao2.db;
                // setTransactionSuccessful runs only if the insert returns, so an exception makes
                // endTransaction roll the insert back.
                roomDatabase.beginTransaction();
                try {
                    ((RowInsertAdapter) commentDao2.insertAdapter).insert((CommentEntity) argument);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            case 1: {
                TemplateDao templateDao = (TemplateDao) owner;
                RoomDatabase roomDatabase = (AppDatabase_Impl) templateDao.db;
                roomDatabase.beginTransaction();
                try {
                    ((TemplateInsertAdapter) templateDao.insertAdapter).insert((ArrayList) argument);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            case 2: {
                AppDatabase_Impl appDatabase = (AppDatabase_Impl) ((TemplateDao) owner).db;
                RoomSQLiteQuery roomSQLiteQuery = (RoomSQLiteQuery) argument;
                // Runs with no cursor copy and no cancellation signal; rows are read straight into
                // a list.
                Cursor cursor = DBUtil.query(appDatabase, roomSQLiteQuery, false, null);
                try {
                    // Each column index is looked up once before the loop; a result lacking any of
                    // these 19 names throws IllegalArgumentException before any row is read.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int thumbIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumb");
                    int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    int imageCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageCount");
                    int defaultMusicIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "defaultMusicId");
                    int imageListIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageList");
                    int actionsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "actions");
                    int videoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video");
                    int thumbStaticIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbStatic");
                    int isSignHandIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSignHand");
                    int signHandsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "signHands");
                    int actionSpecialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "actionSpecial");
                    int tutorialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tutorial");
                    int backgroundSpeedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backgroundSpeed");
                    int thumbAnimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbAnime");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    // Sized from the row count so the list does not grow while rows are added.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Nullable text columns stay null when the stored value is NULL instead of
                        // reading a default.
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        String thumb = cursor.isNull(thumbIndex) ? null : cursor.getString(thumbIndex);
                        String icon = cursor.isNull(iconIndex) ? null : cursor.getString(iconIndex);
                        String type = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                        String category = cursor.isNull(categoryIndex) ? null : cursor.getString(categoryIndex);
                        // imageCount is read without a null check and stays a primitive int.
                        int imageCount = cursor.getInt(imageCountIndex);
                        String defaultMusicId = cursor.isNull(defaultMusicIdIndex) ? null : cursor.getString(defaultMusicIdIndex);
                        String description = null;
                        String imageListJson = cursor.isNull(imageListIndex) ? null : cursor.getString(imageListIndex);
                        // JSON columns: NULL gives a null list, while text that Gson parses to
                        // null, such as the literal null, gives an empty list, so the two cases
                        // stay apart.
                        List imageList = imageListJson == null ? null : (List) new Gson().fromJson(imageListJson, (Type) new StringListTypeToken().getType());
                        if (imageListJson != null && imageList == null) {
                            imageList = EmptyList.INSTANCE;
                        }
                        String actionsJson = cursor.isNull(actionsIndex) ? null : cursor.getString(actionsIndex);
                        List actions = actionsJson == null ? null : (List) new Gson().fromJson(actionsJson, (Type) new ActionListTypeToken().getType());
                        if (actionsJson != null && actions == null) {
                            actions = EmptyList.INSTANCE;
                        }
                        String video = cursor.isNull(videoIndex) ? null : cursor.getString(videoIndex);
                        String thumbStatic = cursor.isNull(thumbStaticIndex) ? null : cursor.getString(thumbStaticIndex);
                        // Stored as an integer flag: NULL stays null, 0 becomes false and any
                        // other value, such as 1 or -1, becomes true.
                        Integer isSignHandValue = cursor.isNull(isSignHandIndex) ? null : Integer.valueOf(cursor.getInt(isSignHandIndex));
                        Boolean isSignHand = isSignHandValue == null ? null : Boolean.valueOf(isSignHandValue.intValue() != 0);
                        String signHandsJson = cursor.isNull(signHandsIndex) ? null : cursor.getString(signHandsIndex);
                        List signHands = signHandsJson != null ? (List) new Gson().fromJson(signHandsJson, (Type) new StringListTypeToken().getType()) : null;
                        if (signHandsJson != null && signHands == null) {
                            signHands = EmptyList.INSTANCE;
                        }
                        String actionSpecial = cursor.isNull(actionSpecialIndex) ? null : cursor.getString(actionSpecialIndex);
                        String tutorial = cursor.isNull(tutorialIndex) ? null : cursor.getString(tutorialIndex);
                        String backgroundSpeed = cursor.isNull(backgroundSpeedIndex) ? null : cursor.getString(backgroundSpeedIndex);
                        String thumbAnime = cursor.isNull(thumbAnimeIndex) ? null : cursor.getString(thumbAnimeIndex);
                        if (!cursor.isNull(descriptionIndex)) {
                            description = cursor.getString(descriptionIndex);
                        }
                        arrayList.add(new TemplateEntity(id, name, thumb, icon, type, category, imageCount, defaultMusicId, imageList, actions, video, thumbStatic, isSignHand, signHands, actionSpecial, tutorial, backgroundSpeed, thumbAnime, description));
                    }
                    return arrayList;
                } finally {
                    // Closing the cursor and releasing the query run even when mapping throws.
                    cursor.close();
                    roomSQLiteQuery.release();
                }
            }
            case 3: {
                VideoDao videoDao = (VideoDao) owner;
                RoomDatabase roomDatabase = (AppDatabase_Impl) videoDao.db;
                SharedSQLiteStatement deleteStatement = (VideoDeleteStatement) videoDao.deleteStatement;
                // The statement is acquired and bound before the transaction and released in the
                // outer finally, after endTransaction, so it goes back to the shared statement
                // even if the delete fails.
                SupportSQLiteStatement statement = deleteStatement.acquire();
                String str = (String) argument;
                // A null argument is bound as SQL NULL.
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                try {
                    roomDatabase.beginTransaction();
                    try {
                        // Callers get Unit.INSTANCE whether zero or many rows match.
                        statement.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    deleteStatement.release(statement);
                }
            }
            case 4: {
                VideoDao videoDao = (VideoDao) owner;
                RoomDatabase roomDatabase = (AppDatabase_Impl) videoDao.db;
                roomDatabase.beginTransaction();
                try {
                    ((RowInsertAdapter) videoDao.insertAdapter).insert((VideoEntity) argument);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            default:
                // The unknown kind becomes the error's message.
                throw new AssertionError(this.kind);
        }
    }
}
