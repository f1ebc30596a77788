/*
 * Room builds the concrete database; stored logs are reached through getLogsDao.
 */
package com.zennomex.logging.db

import androidx.room.RoomDatabase

abstract class LogsDatabase : RoomDatabase() {
    abstract fun getLogsDao(): LogDao
}
