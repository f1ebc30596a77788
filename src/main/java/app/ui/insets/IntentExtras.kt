/*
 * Puts typed bundle, intent and parcel reads behind static methods that Java can call. Most
 * methods hand their arguments straight to BundleCompat, IntentCompat or ParcelCompat.
 * readParcelable and readList use the untyped Parcel readers, and readList checks the length
 * first.
 */
package app.ui.insets

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.core.os.ParcelCompat

/**
 * Typed reads of bundle, intent and parcel values that work the same on every API level.
 */
object IntentExtras {

    @JvmStatic
    fun <T : Parcelable> getParcelableCompat(bundle: Bundle, key: String, clazz: Class<T>): T? =
        BundleCompat.getParcelable(bundle, key, clazz)

    @JvmStatic
    fun <T : Parcelable> getParcelableArrayListCompat(bundle: Bundle, key: String, clazz: Class<out T>): ArrayList<T>? =
        BundleCompat.getParcelableArrayList(bundle, key, clazz)

    @JvmStatic
    fun <T : Parcelable> getParcelableExtraCompat(intent: Intent, key: String, clazz: Class<T>): T? =
        IntentCompat.getParcelableExtra(intent, key, clazz)

    /**
     * Gives the same result as getParcelableExtraCompat, under a second name.
     */
    @JvmStatic
    fun <T : Parcelable> getExtra(intent: Intent, key: String, clazz: Class<T>): T? =
        getParcelableExtraCompat(intent, key, clazz)

    @JvmStatic
    @Suppress("DEPRECATION", "UNUSED_PARAMETER")
    fun <T : Parcelable> readParcelable(parcel: Parcel, loader: ClassLoader?, clazz: Class<T>): T? =
        parcel.readParcelable(loader)

    /**
     * Reads a list written by Parcel.writeList; a list written as null comes back as null.
     */
    @JvmStatic
    @Suppress("DEPRECATION", "UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun <T> readList(parcel: Parcel, loader: ClassLoader?, clazz: Class<T>): List<T>? {
        // Remembers where the list starts, so the length can be read and then put back.
        val start = parcel.dataPosition()
        // Parcel.writeList writes -1 as the length of a null list, so a negative length returns
        // null without reading further.
        if (parcel.readInt() < 0) return null
        // Rewinds to the length, because Parcel.readList reads it again before the items.
        parcel.setDataPosition(start)
        val list = ArrayList<Any?>()
        parcel.readList(list, loader)
        // The unchecked cast does not compare the items with clazz.
        return list as List<T>
    }

    @JvmStatic
    fun readBoolean(parcel: Parcel): Boolean = ParcelCompat.readBoolean(parcel)

    @JvmStatic
    fun writeBoolean(parcel: Parcel, value: Boolean) = ParcelCompat.writeBoolean(parcel, value)
}
