package com.zennomex.api.entities.ws

import com.zennomex.core.address.domain.entity.GeoObject
import com.zennomex.core.address.domain.entity.PlaceObject

/**
 * Данные результата поиска адреса
 */
data class WsSearchAddressMetaData(
    /** Строка запроса. Это то, что написал пользователь полностью*/
    val query: String,
    /** Полное описание региона, района, улицы, дома. */
    val geoObject: GeoObject?,
) {
    /**
     * A null query becomes an empty string, so query is never null; only the GeoObject of the
     * address is kept.
     */
    constructor(address: PlaceObject, query: String?) : this(
        query.orEmpty(),
        address.geoObject
    )
}
