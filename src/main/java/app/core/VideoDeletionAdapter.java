/*
 * Room delete adapter for VideoEntity: the query removes the row in the videos table whose id
 * matches, and bind fills that single placeholder from the entity's id.
 */
package app.core;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.baseproject.model.VideoEntity;

public final class VideoDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    public VideoDeletionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        VideoEntity videoEntity = (VideoEntity) obj;
        // A null id binds SQL NULL, and because NULL never compares equal in a WHERE clause, such
        // an entity deletes no rows.
        if (videoEntity.getId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, videoEntity.getId());
        }
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM `videos` WHERE `id` = ?";
    }
}
