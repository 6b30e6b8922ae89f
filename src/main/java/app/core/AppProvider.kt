/*
 * Resolves one binding chosen by the id fixed at construction: id 0 yields an AppProviderFactory
 * around this provider, id 1 builds the Room database, id 2 returns the application context, and
 * any other id throws AssertionError. get keeps no state, so id 1 builds a new database object on
 * every call.
 */
package app.core

import androidx.room.Room
import com.example.baseproject.data.local.AppDatabase
import app.core.Io0
import app.core.RQ
import app.core.an0

class AppProvider<T>(val module: AppComponent, val id: Int) : RQ<T> {

    @Suppress("UNCHECKED_CAST")
    override fun get(): T = when (id) {
        0 -> AppProviderFactory(this) as T

        1 -> {
            val context = module.holder.a
            Io0.a(context)
            // fallbackToDestructiveMigration lets Room drop and recreate the tables, losing stored
            // data, when the six registered migrations cannot reach the current schema version.
            val database = Room.databaseBuilder(context, AppDatabase::class.java, "app_database")
                .addMigrations(Migrations.MIGRATION_1)
                .addMigrations(Migrations.MIGRATION_2)
                .addMigrations(Migrations.MIGRATION_3)
                .addMigrations(Migrations.MIGRATION_4)
                .addMigrations(Migrations.MIGRATION_5)
                .addMigrations(Migrations.MIGRATION_6)
                .fallbackToDestructiveMigration()
                .build()
            Io0.a(database)
            database as T
        }

        2 -> {
            val context = an0.a(module.holder.a)
            Io0.a(context)
            val applicationContext = context.applicationContext
            Io0.a(applicationContext)
            applicationContext as T
        }

        else -> throw AssertionError(id)
    }
}
