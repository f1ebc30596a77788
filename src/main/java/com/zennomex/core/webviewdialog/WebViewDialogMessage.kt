/*
 * A message that carries one URL and is parceled as a single string.
 */
package com.zennomex.core.webviewdialog

import android.os.Parcel
import android.os.Parcelable

data class WebViewDialogMessage(val url: String) : Message() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WebViewDialogMessage> =
            object : Parcelable.Creator<WebViewDialogMessage> {
                // The URL is read back from the one string that writeToParcel wrote; the non-null
                // assertion throws if that string is null.
                override fun createFromParcel(source: Parcel) =
                    WebViewDialogMessage(source.readString()!!)

                override fun newArray(size: Int) =
                    arrayOfNulls<WebViewDialogMessage>(size)
            }
    }
}
