/*
 * Opens the contacts database: getDatabase calls ContactsDatabase.create with the given context on
 * every call and keeps no instance here.
 */
package app.contacts

import android.content.Context
import com.zennomex.contacts.data.db.ContactsDatabase

/**
 * Provides the app's [ContactsDatabase]
 */
abstract class ContactsDatabaseHolder {
    companion object {
        /**
         * Get contacts database
         */
        @JvmStatic
        fun getDatabase(context: Context): ContactsDatabase = ContactsDatabase.create(context)
    }
}
