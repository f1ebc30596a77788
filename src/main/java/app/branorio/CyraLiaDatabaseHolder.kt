package app.branorio

import android.content.Context
import tgf.core.last.addresses.data.db.CyraLiaDatabase

abstract class CyraLiaDatabaseHolder {
    companion object {
        @JvmStatic
        fun getDatabase(context: Context): CyraLiaDatabase {
            // The instance comes from the database class's own getInstance on every call; nothing
            // is cached here.
            return CyraLiaDatabase.create(context)
        }
    }
}
