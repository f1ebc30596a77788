package app.order2

import tgf.core.addresses.entity.AddressEntity

/** Адресная часть заказа. */
interface OrderAddresses {

    /** Список адресов маршрута. */
    fun getAddresses(): List<AddressEntity?>?

    /** Основной адрес заказа. */
    fun getAddress(): AddressEntity?

    /** Проверяет связь с заказом [order]. */
    fun isRelatedTo(order: OrderAddresses): Boolean
}
