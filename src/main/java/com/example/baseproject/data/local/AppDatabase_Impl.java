/*
 * Implements the Room database over the templates, videos and comment tables: each DAO getter
 * builds its DAO once and caches it, clearAllTables empties the three tables in one transaction,
 * and createOpenHelper assembles the SQLite helper from the DatabaseConfiguration Room hands in.
 * Static helpers expose the inherited callback list and set the inherited database field.
 */
package com.example.baseproject.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.CommentDao2;
import app.core.RoomOpenHelperCallback;
import app.core.TemplateDao;
import app.core.VideoDao;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the unlocked first check in a getter sees a fully built DAO; the two fields
     * below rely on this too.
     */
    public volatile TemplateDao templateDao;

    public volatile VideoDao videoDao;

    public volatile CommentDao2 commentDao;

    /**
     * Returns the inherited mCallbacks list itself, as do getCallbackList and getCallbackItems, so
     * all three share one object.
     */
    public static List getCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbackList(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static void setDatabase(AppDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.mDatabase = database;
    }

    public static List getCallbackItems(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final CommentDao2 commentDao() {
        // The unlocked read is the fast path once set; the second check inside the lock stops two
        // racing threads from each building a CommentDao2, and the two getters below repeat this.
        if (this.commentDao != null)
            return this.commentDao;
        synchronized (this) {
            if (this.commentDao == null)
                this.commentDao = new CommentDao2(this);
            return this.commentDao;
        }
    }

    @Override
    public final TemplateDao templateDao() {
        if (this.templateDao != null)
            return this.templateDao;
        synchronized (this) {
            if (this.templateDao == null)
                this.templateDao = new TemplateDao(this);
            return this.templateDao;
        }
    }

    @Override
    public final VideoDao videoDao() {
        if (this.videoDao != null)
            return this.videoDao;
        synchronized (this) {
            if (this.videoDao == null)
                this.videoDao = new VideoDao(this);
            return this.videoDao;
        }
    }

    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase supportSQLiteDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            supportSQLiteDatabase.execSQL("DELETE FROM `templates`");
            supportSQLiteDatabase.execSQL("DELETE FROM `videos`");
            supportSQLiteDatabase.execSQL("DELETE FROM `comment`");
            // Without this mark, endTransaction in the finally block rolls back all three deletes,
            // as it does when one throws.
            super.setTransactionSuccessful();
            return;
        } finally {
            super.endTransaction();
            // The checkpoint folds logged changes into the database file; VACUUM then runs only
            // outside a transaction, since SQLite rejects it inside one.
            supportSQLiteDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!supportSQLiteDatabase.inTransaction())
                supportSQLiteDatabase.execSQL("VACUUM");
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The empty maps declare no table aliases and no views; the names match the three tables
        // cleared above.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "templates", "videos", "comment");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two hex strings fill Room's identity-hash and legacy-hash slots, which Room checks
        // on open against the hash stored in the database.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelperCallback(this),
                "8f1082dd89e1a8f2373e1397a4abf27b", "1e83c1c44ac61e77ef51159e3311a43e");
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public final List getAutoMigrations(Map map) {
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        // Each DAO maps to an empty list, so none requires a type converter; the two methods above
        // likewise return fresh empty collections.
        HashMap hashMap = new HashMap();
        hashMap.put(TemplateDao.class, Collections.emptyList());
        hashMap.put(VideoDao.class, Collections.emptyList());
        hashMap.put(CommentDao2.class, Collections.emptyList());
        return hashMap;
    }
}
