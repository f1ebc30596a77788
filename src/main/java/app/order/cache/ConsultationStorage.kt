/*
 * Persists an order consultation id in a named preference file under two separate key pairs.
 * saveConsultation and getActiveConsultationId go through delegated properties. They treat an id
 * stored longer ago than TimeConstants.hourMillis as expired and clear it on read. The
 * saveConsultationId, saveAddTime and getSaved methods write and read other keys directly, with no
 * expiry.
 */
package app.order.cache

import android.content.Context
import app.prefs.PreferenceDelegates
import app.time.TimeConstants

class ConsultationStorage(context: Context) : PreferenceDelegates(context, "tgfan2p90") {

    companion object

    private var orderConsultationId: String? by StringPref("ocid")

    private var orderConsultationIdAddTime: Long by LongPref("ocidtm")


    fun clear() {
        orderConsultationId = null
        orderConsultationIdAddTime = 0
    }

    fun getSavedConsultationId(): String? {
        return getPrefs().getString(LegacyKeys.CONSULTATION_ID, null)
    }

    fun getActiveConsultationId(): String? {
        val id = orderConsultationId
        if (id.orEmpty().isNotEmpty()) {
            // A null or empty id skips the age check and is returned as is; an expired one is
            // wiped, so later reads return null at once.
            if (System.currentTimeMillis() - orderConsultationIdAddTime > TimeConstants.hourMillis) {
                clear()
                return null
            }
        }

        return id
    }

    fun getSavedAddTime(): Long {
        return getPrefs().getLong(LegacyKeys.CONSULTATION_ADD_TIME, 0)
    }

    fun saveConsultationId(id: String) {
        getPrefs().edit().putString(LegacyKeys.CONSULTATION_ID, id).apply()
    }

    fun saveConsultation(consultationId: String) {
        this.orderConsultationId = consultationId
        this.orderConsultationIdAddTime = System.currentTimeMillis()
    }

    fun saveAddTime(time: Long) {
        getPrefs().edit().putLong(LegacyKeys.CONSULTATION_ADD_TIME, time).apply()
    }

    private object LegacyKeys {
        const val CONSULTATION_ID = "scoi"

        const val CONSULTATION_ADD_TIME = "scot"
    }
}
