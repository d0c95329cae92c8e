/*
 * Room database over the canvas table of FontDBModel rows, exposed as a single shared instance per
 * process.
 */
package com.sm.myfont.datalayers.roomDatabase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [FontDBModel::class],
    version = 1
)

abstract class AppDatabase : RoomDatabase() {
    companion object {
        private var instance: AppDatabase? = null
        val DB_NAME = "canvasDatabase.db"
        /**
         * Synchronized so that concurrent first calls build only one database; it uses the
         * application context and permits queries on the main thread.
         */
        @Synchronized
        fun getInstance(context: Context): AppDatabase? {
            if (instance == null) {
                instance = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DB_NAME)
                    .allowMainThreadQueries().build()
            }
            return instance
        }
    }
    abstract fun userDao(): CanasDao
}
