/*
 * Declares the contract for building a draft order before it is sent. It exposes the current draft
 * and a flow of its changes, and setters for addresses, entrances, tariff, options, payment, date,
 * passengers and delivery data. It saves and restores state through an Android Bundle, which may
 * be null. Separate flows report restricted-zone errors, loader updates and refresh signals.
 */
package app.order.preparing

import android.os.Bundle
import driver.eta.CalcEtaArguments
import preparing.PreparingOrderCalculation
import preparing.PreparingOrderWithChanges
import app.order2.OrderUpdate
import app.fendenix.RestrictedZone
import app.taxi.DriverHelpMode
import kotlinx.coroutines.flow.Flow
import java.util.Calendar
import tgf.core.addresses.entity.AddressEntity
import tgf.core.constants.TGFService
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDate
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.order.domain.entity.preparing.OrderOptions
import tgf.core.order.domain.entity.preparing.ScheduledOrderDate
import tgf.core.order.domain.entity.preparing.TruckOrderOptions
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.tariffs.domain.entity.TariffEntity

interface PreparingOrderInteractor {


    /**
     * Текущее состояние заказа.
     */
    val order: OrderDraft

    val preparingOrder: OrderDraft

    /**
     * Изменения в состоянии заказа.
     */
    fun observeOrder(): Flow<PreparingOrderWithChanges>

    val calculation: PreparingOrderCalculation

    fun canOrder(): Boolean

    fun prepareNewOrder()

    fun hasActiveOrder(): Boolean

    /**
     * dropOffAddressIndex selects one drop-off address, whereas setMainEntrance takes no index;
     * both accept a null entrance.
     */
    fun setEntrance(dropOffAddressIndex: Int, entrance: String?)

    fun setMainEntrance(entrance: String?)

    /**
     * Загрузить текущее состояние Предварительного заказа.
     */
    fun restoreState(savedInstanceState: Bundle?)

    /**
     * Сохранить текущее состояние Предварительного заказа.
     */
    fun saveState(out: Bundle?)

    fun applyDefaultOptions()

    fun setDeliveryData(deliveryData: AddressEntity.AddressDeliveryData)

    fun setTariffById(tariffId: Int)

    fun setOptions(optionsIds: Set<Int>)

    fun setTariff(tariff: TariffEntity)

    fun setOrderOptions(options: OrderOptions)

    fun resetOptions()

    fun setComment(comment: String)

    fun setBonuses(bonuses: BonusesInfo)

    fun setPaymentInfo(payment: PaymentInfo)

    fun replaceAddress(address: AddressEntity)

    fun refreshOrder()

    fun resetState()

    fun createOrderFromHistoryOrder(order: TGFOrder, reverseAddresses: Boolean = false)

    /**
     * Only addresses are required: tariff, truck options, payment, date and passenger default to
     * null and option ids to an empty set, so callers pass just what they have.
     */
    fun createOrderFromArguments(
        addresses: List<AddressEntity>,
        tariffId: Int? = null,
        optionIds: Set<Int> = emptySet(),
        truckOptions: TruckOrderOptions? = null,
        payment: PaymentInfo? = null,
        date: OrderDate? = null,
        passenger: PassengerData? = null
    )

    /**
     * addMinutes defaults to 0 when the caller gives no offset.
     */
    fun makeNearOrderTime(addMinutes: Int = 0): NearOrderTime

    fun makeScheduledOrderDate(date: Calendar): ScheduledOrderDate

    fun setDate(date: OrderDate)

    fun setPassenger(passenger: PassengerData?)

    fun setPartnerOrder(partnerUid: String?, oid: String)

    fun clearStops()

    /**
     * Elements are nullable, so collectors must handle a null emission as well as a zone value.
     */
    fun observeErrors(): Flow<RestrictedZone?>

    val tariffId: Int

    fun clear()

    val cityInfo: CalcEtaArguments

    val service: TGFService

    val cityId: Int

    /**
     * Indexed counterpart of setDeliveryData, selecting the target address by addressIndex.
     */
    fun setDeliveryDataAt(
        addressIndex: Int,
        deliveryData: AddressEntity.AddressDeliveryData
    )

    /**
     * Stream of order updates for the loader, kept apart from the change stream of observeOrder.
     */
    fun observeLoaderState(): Flow<OrderUpdate>

    fun selectTariff(tariffId: Int)

    fun setRentTime(rentTimeMinutes: Int)

    fun setPassengers(count: Int, type: DriverHelpMode)

    fun addAddress(address: AddressEntity)

    fun updateAddresses(addresses: List<AddressEntity>)

    fun recalculate()

    fun reload()

    /**
     * Element type is nullable Unit, so each emission carries no data and serves only as a signal.
     */
    fun observeRefresh(): Flow<Unit?>
}
