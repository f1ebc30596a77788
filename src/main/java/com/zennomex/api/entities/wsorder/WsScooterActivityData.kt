package com.zennomex.api.entities.wsorder

import com.zennomex.feature.scooters.domain.entity.ScooterOrdersData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Данные wbsocket о бронировании самоката или аренде
 */
data class WsScooterActivityData(
    @Expose
    @SerializedName("activity")
    val scooterOrdersData: ScooterOrdersData?
) : WsOrderBaseData()
