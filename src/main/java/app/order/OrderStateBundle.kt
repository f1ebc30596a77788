/*
 * Copies an order draft's fields into a Bundle and back, so the draft can be rebuilt after state
 * saving. saveOrderState writes each field under a fixed key, and restoreOrderState reads the same
 * keys into the same fields, so a key changed in one method must be changed in the other. Restore
 * overwrites a field only when the bundle holds a usable value, so the draft keeps its current
 * value otherwise. Both methods run inside runCatching, so an exception silently stops the
 * remaining steps and leaves a partly written bundle or a partly restored draft.
 */
package app.order

import android.os.Bundle
import tgf.core.addresses.entity.AddressEntity
import util.getBundleValue
import util.getParcelableArrayList
import tgf.core.order.domain.entity.preparing.OrderDate
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.order.domain.entity.preparing.OrderOptions
import tgf.core.order.domain.entity.preparing.OrderPromo
import tgf.core.order.domain.entity.preparing.TruckOrderOptions
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.PaymentInfo

object OrderStateBundle {
	/**
	 * The draft passed in supplies the defaults: any field absent from the bundle keeps the value
	 * it already has.
	 */
	fun restoreOrderState(order: OrderDraft, state: Bundle) {
		// bundle may cause exceptions
		runCatching {
			// A Parcelable field is skipped when getBundleValue yields null, for example when the
			// key was never saved.
			getBundleValue(state, "tgfOrderStatePickUpAddress", AddressEntity::class.java)?.also { order.pickUpAddress = it }
			getParcelableArrayList(state, "tgfOrderStateDropOffAddresses", AddressEntity::class.java)?.also { order.dropOffAddresses = it }
			getBundleValue(state, "tgfOrderStatePayment", PaymentInfo::class.java)?.also { order.payment = it }
			getBundleValue(state, "tgfOrderStateSecondPayment", PaymentInfo::class.java)?.also { order.paymentInfo = it }
			// For ints, -1 marks a missing value: getInt returns it for an absent key, and a field
			// that was saved as -1 is also left unrestored.
			state.getInt("tgfOrderStateSecondPaymentPrice", -1).takeIf { it != -1 }?.also { order.passengerCount = it }
			state.getInt("tgfOrderStateAuctionPrice", -1).takeIf { it != -1 }?.also { order.distance = it }
			state.getInt("tgfOrderStateAuctionClientPrice", -1).takeIf { it != -1 }?.also { order.amount = it }
			getBundleValue(state, "tgfOrderStateDiscountCard", BusinessCardEntity::class.java)?.also { order.businessCard = it }
			getBundleValue(state, "tgfOrderStatePromo", OrderPromo::class.java)?.also { order.promo = it }
			getBundleValue(state, "tgfOrderStateBonuses", BonusesInfo::class.java)?.also { order.bonuses = it }
			getBundleValue(state, "tgfOrderStateDate", OrderDate::class.java)?.also { order.date = it }
			getBundleValue(state, "tgfOrderStateTruckOptions", TruckOrderOptions::class.java)?.also { order.truckOptions = it }
			getBundleValue(state, "tgfOrderStateOptions", OrderOptions::class.java)?.also { order.options = it }
			state.getInt("tgfOrderStateAlarmMinutes", -1).takeIf { it != -1 }?.also { order.quantity = it }
			// Null and empty strings both count as absent, so an empty string saved earlier does
			// not clear text already in the draft.
			state.getString("tgfOrderStateComment").takeIf { it.isNullOrEmpty() == false }?.also { order.note = it }
			state.getString("tgfOrderStateTextOnPlate").takeIf { it.isNullOrEmpty() == false }?.also { order.comment = it }
			getBundleValue(state, "tgfOrderStatePassenger", PassengerData::class.java)?.also { order.passenger = it }
			state.getString("tgfOrderStateExternalSource").takeIf { it.isNullOrEmpty() == false }?.also { order.promoCode = it }
			// An empty list is skipped, and toSet drops duplicate ids before the set is assigned.
			state.getIntegerArrayList("tgfOrderStateElteRaIds").takeIf { it.isNullOrEmpty() == false }?.toSet()?.also { order.optionIds = it }
		}
	}

	fun saveOrderState(order: OrderDraft, state: Bundle) {
		// bundle may cause exceptions
		runCatching {
			state.putParcelable("tgfOrderStatePickUpAddress", order.pickUpAddress)
			// putParcelableArrayList takes an ArrayList, so the drop-off list is copied into one.
			state.putParcelableArrayList("tgfOrderStateDropOffAddresses", ArrayList(order.dropOffAddresses))
			state.putParcelable("tgfOrderStatePayment", order.payment)
			state.putParcelable("tgfOrderStateSecondPayment", order.paymentInfo)
			state.putInt("tgfOrderStateSecondPaymentPrice", order.passengerCount)
			state.putInt("tgfOrderStateAuctionPrice", order.distance)
			state.putInt("tgfOrderStateAuctionClientPrice", order.amount)
			state.putParcelable("tgfOrderStateDiscountCard", order.businessCard)
			state.putParcelable("tgfOrderStatePromo", order.promo)
			state.putParcelable("tgfOrderStateBonuses", order.bonuses)
			state.putParcelable("tgfOrderStateDate", order.date)
			state.putParcelable("tgfOrderStateTruckOptions", order.truckOptions)
			state.putParcelable("tgfOrderStateOptions", order.options)
			state.putInt("tgfOrderStateAlarmMinutes", order.quantity)
			state.putString("tgfOrderStateComment", order.note)
			state.putString("tgfOrderStateTextOnPlate", order.comment)
			state.putParcelable("tgfOrderStatePassenger", order.passenger)
			state.putString("tgfOrderStateExternalSource", order.promoCode)
			// A null optionIds is stored as an empty list, which restore then skips, so optionIds
			// in the target draft is left as it was.
			state.putIntegerArrayList("tgfOrderStateElteRaIds", ArrayList(order.optionIds ?: emptySet()))
		}
	}
}
