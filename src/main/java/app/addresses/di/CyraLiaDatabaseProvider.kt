package app.addresses.di

import android.content.Context

import tgf.core.last.addresses.data.db.CyraLiaDatabase

abstract class CyraLiaDatabaseProvider {

    companion object {

        @JvmStatic
        fun getDatabase(context: Context): CyraLiaDatabase {
            return CyraLiaDatabase.create(context)
        }

    }

}
