/*
 * Declares the contract for editing an order draft and observing it, implemented here by
 * PreparingOrderInteractorImp. Callers change the draft through setters and builders and read it
 * through getOrder, preparingOrder and calculation. Results come back asynchronously:
 * observeOrderState carries the draft with the set of changed fields, observeLoaderState reports
 * movers count corrections, observeRestrictedZoneState reports zone moves, and observeOrderReset
 * fires after a draft is built from arguments. onStart and onStop bracket price calculation, and
 * saveState and restoreState move the draft through a Bundle.
 */
package app.order.preparing

import android.os.Bundle
import driver.eta.CalcEtaArguments
import app.fendenix.RestrictedZoneState
import kotlinx.coroutines.flow.Flow
import order.changes.OrderChange
import payments.ServiceMode
import tgf.core.addresses.entity.AddressEntity
import tgf.core.constants.TGFService
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDate
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.order.domain.entity.preparing.OrderOptions
import preparing.PreparingOrderWithChanges
import tgf.core.order.domain.entity.preparing.ScheduledOrderDate
import tgf.core.order.domain.entity.preparing.TruckOrderOptions
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.tariffs.domain.entity.TariffEntity
import preparing.PreparingOrderCalculation
import java.util.Calendar

interface PreparingOrderPresenter {
  fun onStart(): Unit

  fun onStop(): Unit

  fun observeOrderState(): Flow<PreparingOrderWithChanges>

  fun observeLoaderState(): Flow<OrderChange>

  fun observeRestrictedZoneState(): Flow<RestrictedZoneState>

  fun getSelectedAddressIndex(): Int

  fun setEntrance(entrance: String): Unit

  fun setEntranceForAddress(dropOffAddressIndex: Int, entrance: String): Unit

  fun setComment(comment: String): Unit

  fun setOptions(optionsIds: Set<Int>): Unit

  fun setAddress(address: AddressEntity): Unit

  fun setAddresses(addresses: List<AddressEntity>): Unit

  fun setDeliveryData(deliveryData: AddressEntity.AddressDeliveryData): Unit

  fun setAddressDeliveryData(addressIndex: Int, deliveryData: AddressEntity.AddressDeliveryData): Unit

  fun applyBonuses(bonuses: BonusesInfo): Unit

  /** The draft goes on without bonuses. */
  fun clearBonuses(): Unit

  fun addAddress(address: AddressEntity): Unit

  /**
   * The implementation removes tariffId from the selected fastest tariff ids.
   */
  fun setTariffId(tariffId: Int): Unit

  fun setPartner(partnerUid: String, oid: String): Unit

  fun selectTariff(tariff: TariffEntity): Unit

  fun setRentTimeMinutes(rentTimeMinutes: Int): Unit

  fun setOrderOptions(options: OrderOptions): Unit

  fun setOptionCount(count: Int, type: ServiceMode): Unit

  fun getOrder(): OrderDraft

  fun setOrderDate(date: OrderDate): Unit

  fun confirmOrder(): Unit

  fun isOrderReady(): Boolean

  fun observeOrderReset(): Flow<Unit>

  fun isNearOrder(): Boolean

  fun cancelLoading(): Unit

  fun recalculate(): Unit

  fun getService(): TGFService

  fun getPriceInfo(): CalcEtaArguments

  val preparingOrder: OrderDraft

  fun resetOrderOptions(): Unit

  val calculation: PreparingOrderCalculation

  /**
   * Only addresses is required; in the implementation a null date becomes a near order time, and
   * the other nulls leave those draft fields as they are.
   */
  fun createOrderFromArguments(addresses: List<AddressEntity>, tariffId: Int? = null, optionIds: Set<Int> = emptySet(), truckOptions: TruckOrderOptions? = null, payment: PaymentInfo? = null, date: OrderDate? = null, passenger: PassengerData? = null): Unit

  /**
   * With reverseAddresses false the history order's addresses keep their order.
   */
  fun createOrderFromHistoryOrder(order: TGFOrder, reverseAddresses: Boolean = false): Unit

  fun setPassenger(passenger: PassengerData): Unit

  fun setPaymentInfo(payment: PaymentInfo): Unit

  /**
   * The implementation also puts the latest ETA into the returned near time.
   */
  fun makeNearOrderTime(addMinutes: Int = 0): NearOrderTime

  fun getSelectedTariffId(): Int

  fun selectTariffById(tariffId: Int): Unit

  fun makeScheduledOrderDate(date: Calendar): ScheduledOrderDate

  fun hideLoading(): Unit

  fun saveState(out: Bundle): Unit

  fun restoreState(savedInstanceState: Bundle): Unit

  fun clear(): Unit

  fun dismiss(): Unit
}
