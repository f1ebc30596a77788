package com.zennomex.api.entities.tariff

import com.google.gson.a.a_2
import com.google.gson.a.c_2

/**
 * Gson DTO for a tariff option; details stays null when the server sends no on or off texts.
 */
data class TariffOptionDto(
    @a_2
    @c_2(a = "id")
    val id: Int?,

    @a_2
    @c_2(a = "title")
    val title: String?,

    @a_2
    @c_2(a = "description")
    val description: String?,

    @a_2
    @c_2(a = "details")
    val details: OptionDetailsDto?)
