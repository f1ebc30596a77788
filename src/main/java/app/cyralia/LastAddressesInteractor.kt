package app.cyralia

import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind

/**
 * Recent addresses grouped by address kind. A null kind means no filtering by kind. Logout must
 * drop everything kept for the previous account.
 */
interface LastAddressesInteractor {

    /**
     * Действия на выход из аккаунта
     */
    suspend fun processLogout()

    /**
     * Сохранение нового адреса и добавление его в кэш
     * @param addressKind тип адреса откуда/куда
     * @param userLocation где пользователь был (lat/lng)
     * @param pickUpLocation координаты пина подачи (lat/lng)
     * @param address сам адрес
     */
    suspend fun add(
        addressKind: AddressKind?,
        userLocation: tgf.core.common.map.LatLng,
        pickUpLocation: tgf.core.common.map.LatLng,
        address: AddressEntity
    )

    /**
     * Загрузка последних адресов для [addressKind]; при [addressKind] == null адреса не фильтруются по типу
     */
    suspend fun load(addressKind: AddressKind?): List<AddressEntity>
}
