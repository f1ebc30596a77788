/*
 * Exposes a Java-static accessor that returns LastAddressesDatabase.create for the given context.
 */
package app.branorio

import android.content.Context
import tgf.core.last.addresses.data.db.LastAddressesDatabase

abstract class LastAddressesDatabaseHolder {
    companion object {
        @JvmStatic
        fun getDatabase(context: Context): LastAddressesDatabase {
            return LastAddressesDatabase.create(context)
        }
    }
}
