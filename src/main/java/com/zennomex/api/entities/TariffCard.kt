/*
 * Describes one card that clarifies tariff terms, with icons, title and description all nullable,
 * since the JSON may omit any of them.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Уточнение условий тарифа
 */
data class TariffCard(
        @SerializedName("icons") @Expose val icons: List<CardIcon>?,
        @SerializedName("title") @Expose val title: String?,
        @SerializedName("description") @Expose val description: String?
) {

    /**
     * The icons part prints by each CardIcon's own toString.
     */
    override fun toString() =
            "TariffCard(icons=$icons, title=$title, description=$description)"
}
