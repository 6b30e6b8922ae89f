/*
 * Tells Room's open helper how to build, wipe and open the app database at schema version 7. It
 * creates or drops the templates, videos and comment tables and passes each lifecycle step on to
 * the database's registered callbacks. onOpen first hands the connection to the database, then
 * starts change tracking, then runs the callbacks.
 */
package app.core;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.example.baseproject.data.local.AppDatabase_Impl;

import java.util.List;

/**
 * Schema of AppDatabase at version 7: creates, drops and opens the templates, videos and comment
 * tables for RoomOpenHelper, and runs the database's callbacks.
 */
public final class RoomOpenHelperCallback extends RoomOpenHelper.Delegate {
    public final AppDatabase_Impl database;

    public RoomOpenHelperCallback(AppDatabase_Impl database) {
        // Room compares this version with the one stored in the database file; if they differ,
        // opening goes through migration instead of a plain open.
        super(7);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS keeps a repeated create from failing. Columns without NOT NULL, such as
        // video or description, hold the nullable fields, and each table is keyed by its text id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `templates` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `thumb` TEXT NOT NULL, `icon` TEXT NOT NULL, `type` TEXT NOT NULL, `category` TEXT NOT NULL, `imageCount` INTEGER NOT NULL, `defaultMusicId` TEXT NOT NULL, `imageList` TEXT NOT NULL, `actions` TEXT NOT NULL, `video` TEXT, `thumbStatic` TEXT, `isSignHand` INTEGER, `signHands` TEXT, `actionSpecial` TEXT, `tutorial` TEXT, `backgroundSpeed` TEXT, `thumbAnime` TEXT, `description` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `videos` (`id` TEXT NOT NULL, `image` TEXT NOT NULL, `localPath` TEXT NOT NULL, `serverPath` TEXT NOT NULL, `title` TEXT NOT NULL, `heartCount` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `imageCount` INTEGER NOT NULL, `caption` TEXT NOT NULL, `filterType` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isRepost` INTEGER NOT NULL, `isLocal` INTEGER NOT NULL, `type` INTEGER NOT NULL, `isPublic` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `comment` (`id` TEXT NOT NULL, `videoId` TEXT NOT NULL, `avatar` TEXT NOT NULL, `username` TEXT NOT NULL, `content` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `templates`");
        db.execSQL("DROP TABLE IF EXISTS `videos`");
        db.execSQL("DROP TABLE IF EXISTS `comment`");
        // Callbacks learn of the destructive migration only after all three tables are gone; a
        // null list means none are registered, so no one is notified.
        List<? extends RoomDatabase.Callback> callbacks = AppDatabase_Impl.getCallbacks(database);
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.onDestructiveMigration(db);
            }
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        List<? extends RoomDatabase.Callback> callbacks = AppDatabase_Impl.getCallbackList(database);
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.onCreate(db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // The connection is attached to the database first, so the invalidation tracker and the
        // open callbacks below can already use it.
        AppDatabase_Impl.setDatabase(database, db);
        // Starts the change tracking that re-runs the Room flows after each write.
        database.getInvalidationTracker().internalInit$room_runtime_release(db);
        List<? extends RoomDatabase.Callback> callbacks = AppDatabase_Impl.getCallbackItems(database);
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.onOpen(db);
            }
        }
    }
}
