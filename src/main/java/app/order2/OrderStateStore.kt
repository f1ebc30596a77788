/*
 * Copies an order draft's fields into an Android Bundle and back, so the draft can survive a
 * saved-instance-state cycle. Each field goes under a fixed string key, and save and restore must
 * use the same key and type for it. Keys are paired with fields by the code rather than by name;
 * for example, the SecondPaymentPrice key carries priority. Restore only overwrites a field when
 * the bundle holds a usable value and otherwise leaves the draft's current value.
 */
package app.order2

import android.os.Bundle
import app.ui.insets.IntentExtras
import tgf.core.addresses.entity.AddressEntity
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.order.domain.entity.preparing.OrderDate
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.order.domain.entity.preparing.OrderOptions
import tgf.core.order.domain.entity.preparing.OrderPromo
import tgf.core.order.domain.entity.preparing.TruckOrderOptions
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.PaymentInfo

object OrderStateStore {

    fun restoreOrderState(order: OrderDraft, state: Bundle) {
        // Any Throwable stops restoring at that point: fields set before it keep their restored
        // values, and later ones keep the draft's own.
        try {
            IntentExtras.getParcelableCompat(state, "tgfOrderStatePickUpAddress", AddressEntity::class.java)?.let { order.pickUpAddress = it }
            IntentExtras.getParcelableArrayListCompat(state, "tgfOrderStateDropOffAddresses", AddressEntity::class.java)?.let { order.dropOffAddresses = it }
            IntentExtras.getParcelableCompat(state, "tgfOrderStatePayment", PaymentInfo::class.java)?.let { order.payment = it }
            IntentExtras.getParcelableCompat(state, "tgfOrderStateSecondPayment", PaymentInfo::class.java)?.let { order.lastPayment = it }
            // -1 marks a missing int, so a key that is absent or was saved as -1 leaves priority
            // as it is, while a saved 150 sets it to 150.
            state.getInt("tgfOrderStateSecondPaymentPrice", -1).let { if (it == -1) null else it }?.let { order.priority = it }
            state.getInt("tgfOrderStateAuctionPrice", -1).let { if (it == -1) null else it }?.let { order.bonusCount = it }
            state.getInt("tgfOrderStateAuctionClientPrice", -1).let { if (it == -1) null else it }?.let { order.timerSeconds = it }
            IntentExtras.getParcelableCompat(state, "tgfOrderStateDiscountCard", BusinessCardEntity::class.java)?.let { order.businessCard = it }
            IntentExtras.getParcelableCompat(state, "tgfOrderStatePromo", OrderPromo::class.java)?.let { order.promo = it }
            IntentExtras.getParcelableCompat(state, "tgfOrderStateBonuses", BonusesInfo::class.java)?.let { order.bonuses = it }
            IntentExtras.getParcelableCompat(state, "tgfOrderStateDate", OrderDate::class.java)?.let { order.date = it }
            IntentExtras.getParcelableCompat(state, "tgfOrderStateTruckOptions", TruckOrderOptions::class.java)?.let { order.truckOptions = it }
            IntentExtras.getParcelableCompat(state, "tgfOrderStateOptions", OrderOptions::class.java)?.let { order.options = it }
            state.getInt("tgfOrderStateAlarmMinutes", -1).let { if (it == -1) null else it }?.let { order.seatCount = it }
            // Null or empty strings are skipped, so a comment saved as empty cannot clear an
            // existing one on restore.
            state.getString("tgfOrderStateComment")?.takeIf { it.isNotEmpty() }?.let { order.comment = it }
            state.getString("tgfOrderStateTextOnPlate")?.takeIf { it.isNotEmpty() }?.let { order.promoCode = it }
            IntentExtras.getParcelableCompat(state, "tgfOrderStatePassenger", PassengerData::class.java)?.let { order.passengerData = it }
            state.getString("tgfOrderStateExternalSource")?.takeIf { it.isNotEmpty() }?.let { order.routeLabel = it }
            // An empty list is skipped as well. Because save writes an empty list for a null set,
            // a null or empty selection restores as no change, and duplicate ids collapse in the
            // set.
            @Suppress("SpellCheckingInspection")
            state.getIntegerArrayList("tgfOrderStateElteRaIds")?.takeIf { it.isNotEmpty() }?.let { order.selectedOptionIds = it.toMutableSet() }
        } catch (e: Throwable) {
        }
    }

    /**
     * Writes every field that restore reads. Null parcelables or strings are stored as null
     * entries, which restore then skips.
     */
    fun saveOrderState(order: OrderDraft, state: Bundle) {
        try {
            state.putParcelable("tgfOrderStatePickUpAddress", order.pickUpAddress)
            // The copy into an ArrayList is needed because putParcelableArrayList accepts only
            // that type.
            state.putParcelableArrayList("tgfOrderStateDropOffAddresses", ArrayList(order.dropOffAddresses))
            state.putParcelable("tgfOrderStatePayment", order.payment)
            state.putParcelable("tgfOrderStateSecondPayment", order.lastPayment)
            // Ints are stored unchanged, so a value of -1 here would read back as absent.
            state.putInt("tgfOrderStateSecondPaymentPrice", order.priority)
            state.putInt("tgfOrderStateAuctionPrice", order.bonusCount)
            state.putInt("tgfOrderStateAuctionClientPrice", order.timerSeconds)
            state.putParcelable("tgfOrderStateDiscountCard", order.businessCard)
            state.putParcelable("tgfOrderStatePromo", order.promo)
            state.putParcelable("tgfOrderStateBonuses", order.bonuses)
            state.putParcelable("tgfOrderStateDate", order.date)
            state.putParcelable("tgfOrderStateTruckOptions", order.truckOptions)
            state.putParcelable("tgfOrderStateOptions", order.options)
            state.putInt("tgfOrderStateAlarmMinutes", order.seatCount)
            state.putString("tgfOrderStateComment", order.comment)
            state.putString("tgfOrderStateTextOnPlate", order.promoCode)
            state.putParcelable("tgfOrderStatePassenger", order.passengerData)
            state.putString("tgfOrderStateExternalSource", order.routeLabel)
            @Suppress("SpellCheckingInspection")
            state.putIntegerArrayList("tgfOrderStateElteRaIds", order.selectedOptionIds?.let { ArrayList(it) } ?: arrayListOf())
        } catch (e: Throwable) {
        }
    }

}
