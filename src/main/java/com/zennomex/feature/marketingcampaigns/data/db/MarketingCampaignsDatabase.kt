/*
 * Defines the Room database that stores marketing campaigns and hands out their DAO.
 */
package com.zennomex.feature.marketingcampaigns.data.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zennomex.feature.marketingcampaigns.data.db.dao.MarketingCampaignDao

abstract class MarketingCampaignsDatabase : RoomDatabase() {
    abstract fun campaignDao(): MarketingCampaignDao

    companion object {

        /**
         * Each call builds a new instance on the application context, so no Activity is held;
         * after a schema version change with no migration, Room drops and recreates the tables,
         * losing stored campaigns.
         */
        fun buildDatabase(context: Context): MarketingCampaignsDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                MarketingCampaignsDatabase::class.java,
                "ZennomexMarketingCampaignsDatabase.db"
            )
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
