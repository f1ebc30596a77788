package com.zennomex.contacts.data.db

import android.content.Context
import app.client.ClientRepository
import z2.p
import z2.q_2

abstract class ContactsDatabase : q_2() {
    abstract fun contactDao(): ClientRepository

    companion object {
        fun create(context: Context): ContactsDatabase {
            // The application context is used so the database never keeps an Activity alive.
            val applicationContext = context.applicationContext
            val builder =
                p.a(applicationContext, ContactsDatabase::class.java, "ZennomexContactsDatabase.db")
            val build = builder.e()
                .d()
            return build as ContactsDatabase
        }
    }
}
