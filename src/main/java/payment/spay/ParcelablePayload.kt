/*
 * Wraps an optional Function1 as a Parcelable by casting it to m_2. writeToParcel writes nothing,
 * so nothing of the value reaches the parcel; reading back goes through ParcelablePayloadCreator.
 */
package payment.spay

import android.os.Parcel
import android.os.Parcelable
import app.lifecycle.flow.ParcelablePayloadCreator
import kotlin.jvm.functions.Function1
import kotlin.coroutines.jvm.internal.m_2

class ParcelablePayload: Parcelable{

    constructor(payload: Function1<*, *>?){
        // A non-null payload that is not an m_2 throws ClassCastException here.
        value= payload as m_2?
    }

    constructor(){
        value = null
    }

    val value: m_2?

    override fun describeContents(): Int= 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // nothing is written to the parcel
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelablePayload> = ParcelablePayloadCreator()
    }

}
