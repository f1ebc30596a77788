package app.order2

import tgf.core.addresses.entity.AddressEntity
import tgf.core.constants.TGFService
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.order.domain.entity.preparing.OrderOptions
import tgf.core.order.domain.entity.preparing.TruckOrderOptions

/** Адресная часть заказа. */
interface OrderAddresses {

    val cityId: Int
    val service: TGFService?
    val pickUpAddress: AddressEntity?
    val dropOffAddresses: List<AddressEntity>
    val truckOptions: TruckOrderOptions
    val options: OrderOptions
    val passenger: PassengerData?

    /** Весь маршрут: подача, затем точки назначения. */
    val routeAddresses: List<AddressEntity>
    val lastAddress: AddressEntity?

    /** Список адресов назначения. */
    val addresses: List<AddressEntity?> get() = dropOffAddresses

    /** Основной адрес заказа. */
    val address: AddressEntity? get() = pickUpAddress

    /** Проверяет связь с заказом [order]. */
    fun isRelatedTo(order: OrderAddresses): Boolean
}
