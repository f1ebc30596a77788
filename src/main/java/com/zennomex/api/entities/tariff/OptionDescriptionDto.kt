package com.zennomex.api.entities.tariff

import com.google.gson.a.a_2
import com.google.gson.a.c_2

/**
 * Gson DTO for one description entry; both fields are nullable because either may be missing from
 * the response.
 */
class OptionDescriptionDto(
        @a_2
        @c_2(a = "text")
        val text: String?,

        @a_2
        @c_2(a = "image_url")
        val imageUrl: String?)
