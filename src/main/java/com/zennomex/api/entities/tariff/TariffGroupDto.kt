package com.zennomex.api.entities.tariff

import com.google.gson.a.a_2
import com.google.gson.a.c_2

/**
 * Gson DTO for a tariff group; every field stays nullable because the server may omit it.
 */
data class TariffGroupDto(
    @a_2
    @c_2(a = "id")
    val id: Int?,

    @a_2
    @c_2(a = "title")
    val title: String?,

    @a_2
    @c_2(a = "default_icon_type")
    val defaultIconType: Int?)
