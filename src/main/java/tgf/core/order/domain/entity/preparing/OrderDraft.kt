/*
 * Holds a mutable draft of an order while it is being prepared, and exposes it through the
 * OrderInfo and OrderAddresses interfaces. The interface members read the draft's own fields:
 * addresses reads dropOffAddresses, primaryAddress reads pickUpAddress, and cityId and service
 * read the current tariff. Comparisons through isSameAs or isRelatedTo look only at the type, so
 * any draft matches any other draft whatever it holds. The fields start with placeholder defaults
 * until the caller fills them in; for example, the tariff starts with a city id of -1.
 */
package tgf.core.order.domain.entity.preparing

import app.order2.OrderAddresses
import app.payment.interactor.PaymentsInteractor
import java.util.TimeZone
import order.changes.OrderInfo
import tgf.core.addresses.entity.AddressEntity
import tgf.core.constants.TGFService
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TariffCategory
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.PaymentInfo

class OrderDraft : OrderInfo, OrderAddresses {

    override val addresses: List<AddressEntity> get() = dropOffAddresses

    override val primaryAddress: AddressEntity? get() = pickUpAddress

    /**
     * Returns true for any OrderDraft and compares no fields, so two drafts with different routes
     * still count as the same order.
     */
    override fun isSameAs(order: OrderInfo): Boolean {
        return order is OrderDraft
    }

    override fun isRelatedTo(order: OrderAddresses): Boolean = order is OrderDraft

    override val cityId: Int get() = tariff.cityId
    override val service: TGFService get() = tariff.service
    override val passenger: PassengerData? get() = passengerData
    override val routeAddresses: List<AddressEntity> get() = allAddresses
    /**
     * Looks only at drop-offs, never at the pickup, and is null when there are no drop-offs even
     * if a pickup is set.
     */
    override val lastAddress: AddressEntity? get() = dropOffAddresses.lastOrNull()

    override var pickUpAddress: AddressEntity? = null
    override var dropOffAddresses: List<AddressEntity> = ArrayList() // stores a copy of the given list
        set (value) {
            // The getter returns this stored copy typed as a read-only List.
            field = ArrayList(value)
        }

    var payment: PaymentInfo = PaymentsInteractor.defaultPayment()

    /**
     * Placeholder tariff, so cityId and tariffCityId read -1 until a real tariff is assigned.
     */
    var tariff: BaseOrderTariff = OrderTariff(-1, TGFService.TAXI, -1, TariffCategory.TAXI)
    var promo: OrderPromo? = null
    var bonuses: BonusesInfo? = null

    /**
     * By default the order time is "near" in the device's current default time zone, taken when
     * the draft is created.
     */
    var date: OrderDate = NearOrderTime(TimeZone.getDefault())

    override var truckOptions: TruckOrderOptions = TruckOrderOptions.getDefault()
    override var options: OrderOptions = OrderOptions(emptySet(), emptySet())
    var seatCount: Int = 0

    var timerSeconds: Int = 0

    var comment: String? = null
    var routeLabel: String? = null
    var selectedOptionIds: Set<Int>? = null
    var passengerData: PassengerData? = null
    var promoCode: String? = null

    var priority: Int = 0

    var bonusCount: Int = 0
    var businessCard: BusinessCardEntity? = null

    var lastPayment: PaymentInfo? = null

    /**
     * Builds a new list on every read, with the pickup first when it is set and then the drop-offs
     * in order. For example, pickup P with drop-offs [A, B] gives [P, A, B], and no pickup gives
     * [A, B]. Changing the result does not change the draft.
     */
    val allAddresses: List<AddressEntity> get() {
        val addresses = ArrayList<AddressEntity>()
        primaryAddress?.let { addresses.add(it) }
        addresses.addAll(this.addresses)
        return addresses
    }

    val tariffCityId : Int get() {
       return tariff.cityId
    }

    val serviceType: TGFService get() {
        return tariff.service
    }

    val firstDropOff : AddressEntity? get() {
        // Null when the drop-off list is empty.
        return addresses.firstOrNull()
    }

    val truckWaitMinutes: Int get() {
        return truckOptions.rentTimeMinutes
    }

    /**
     * A courier order (by service group or tariff category) asks for the recipient's flat details.
     */
    fun getDeliverySettings(): DeliverySettings = DeliverySettings(
        tariff.service.group == TGFServiceGroup.COURIER || tariff.category == TariffCategory.COURIER
    )

    /**
     * Wraps the flag that getDeliverySettings computes from the tariff's service group or
     * category.
     */
    class DeliverySettings(private val deliveryRequired: Boolean) {
        fun isDeliveryRequired(): Boolean = deliveryRequired
    }

    override fun toString(): String {
        // Logs only the number of drop-off addresses, not the addresses themselves.
        return "pickUpAddress:$primaryAddress, dropOffAddresses:${addresses.size}, payment:$payment, tariff:$tariff," +
                " promo:$promo, bonuses:$bonuses, date:$date,options:$options"
    }


}
