/*
 * Sealed parcelable base that holds the phone and name of contact types.
 */
package com.zennomex.contacts.entity

import android.os.Parcelable

sealed class Contact(private val mPhone: String?, private val mName: String?) : Parcelable
