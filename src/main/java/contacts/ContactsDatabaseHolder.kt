/*
 * Gives Java and Kotlin a static accessor that returns ContactsDatabase.create(context) on every
 * call.
 */
package contacts

import android.content.Context

import com.zennomex.contacts.data.db.ContactsDatabase

abstract class ContactsDatabaseHolder {

    companion object {

        @JvmStatic
        fun getContactsDatabase(context: Context): ContactsDatabase {
            return ContactsDatabase.create(context)
        }
    }
}
