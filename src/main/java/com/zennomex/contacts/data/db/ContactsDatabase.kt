/*
 * Builds the contacts Room database from the application context and a fixed file name. Its only
 * DAO accessor returns a RecordDao.
 */
package com.zennomex.contacts.data.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.storage2.RecordDao

abstract class ContactsDatabase : RoomDatabase() {
    abstract fun friendContactDao(): RecordDao

    companion object {
        fun create(context: Context): ContactsDatabase {
            val applicationContext = context.applicationContext
            val builder =
                Room.databaseBuilder(applicationContext, ContactsDatabase::class.java, "ZennomexContactsDatabase.db")
            // With destructive fallback, a schema version change that has no migration drops and
            // recreates the tables, and stored rows are lost.
            val build = builder.fallbackToDestructiveMigration()
                .build()
            return build as ContactsDatabase
        }
    }
}
