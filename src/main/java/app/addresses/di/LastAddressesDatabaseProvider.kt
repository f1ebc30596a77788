/*
 * Opens the last-addresses database through LastAddressesDatabase.create on each call; nothing is
 * cached here.
 */
package app.addresses.di

import android.content.Context

import tgf.core.last.addresses.data.db.LastAddressesDatabase

abstract class LastAddressesDatabaseProvider {

    companion object {

        @JvmStatic
        fun getDatabase(context: Context): LastAddressesDatabase {
            return LastAddressesDatabase.create(context)
        }

    }

}
