package com.zennomex.api.entities.tariff

import com.google.gson.a.a_2
import com.google.gson.a.c_2

/**
 * Holds the on and off variants of an option's text and description, so each state can be
 * displayed.
 */
data class OptionDetailsDto(
        @a_2
        @c_2(a = "text_on")
        val textOn: String?,

        @a_2
        @c_2(a = "text_off")
        val textOff: String?,

        @a_2
        @c_2(a = "description_on")
        val descriptionOn: List<OptionDescriptionDto>?,

        @a_2
        @c_2(a = "description_off")
        val descriptionOff: List<OptionDescriptionDto>?)
