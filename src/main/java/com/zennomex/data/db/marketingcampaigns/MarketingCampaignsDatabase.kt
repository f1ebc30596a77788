/*
 * Opens a Room database file for marketing campaigns and hands out its DAO through a static
 * factory.
 */
package com.zennomex.data.db.marketingcampaigns

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zennomex.data.db.dao.MarketingCampaignDao

abstract class MarketingCampaignsDatabase : RoomDatabase() {
    companion object {
        /**
         * Each call builds a fresh instance; passing the application context keeps the database
         * from holding an activity.
         */
        fun buildDatabase(context: Context): MarketingCampaignsDatabase {
            return Room
                .databaseBuilder(
                    context.applicationContext,
                    MarketingCampaignsDatabase::class.java,
                    "ZennomexMarketingCampaignsDatabase.db"
                )
                .a()
                .build()
        }
    }

    abstract val campaignsDao: MarketingCampaignDao
}
