/*
 * Wraps Bundle, Intent and Parcel access in the androidx compat helpers, passing the expected
 * class so typed parcelable lookups behave the same on every platform version.
 */
package app.android.extensions

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.core.os.ParcelCompat

fun <T> Bundle.getBundleValue(key: String, clazz: Class<T>): T? =
    BundleCompat.getParcelable(this, key, clazz)

fun <T> Intent.getIntentExtra(key: String, clazz: Class<T>): T? =
    IntentCompat.getParcelableExtra(this, key, clazz)

/**
 * Parcel values must be read in the same order as they were written, so pair this with
 * writeBoolean at the matching position.
 */
fun Parcel.readBoolean(): Boolean = ParcelCompat.readBoolean(this)

fun Parcel.writeBoolean(value: Boolean): Unit = ParcelCompat.writeBoolean(this, value)

fun <T> Bundle.getParcelableArrayList(key: String, clazz: Class<T>): ArrayList<T>?
        where T : Parcelable = BundleCompat.getParcelableArrayList(this, key, clazz)

fun <T> Parcel.readParcelable(loader: ClassLoader?, clazz: Class<T>): T?
        where T : Parcelable = ParcelCompat.readParcelable(this, loader, clazz)

/**
 * Fills a fresh mutable list and returns it, so the result is never null.
 */
fun <T> Parcel.readList(loader: ClassLoader?, clazz: Class<T>): List<T> =
    mutableListOf<T>().apply { ParcelCompat.readList(this@readList, this, loader, clazz) }
