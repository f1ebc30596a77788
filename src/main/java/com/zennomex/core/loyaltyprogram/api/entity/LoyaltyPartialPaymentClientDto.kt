/*
 * Gson model of a client-side loyalty partial-payment block: availability, editability, whether it
 * applies by default, an amount, display texts and optional payment modifiers. Every field is
 * nullable because Gson leaves absent keys null. Every field carries @Expose, so the model still
 * deserializes when exposure filtering is enabled.
 */
package com.zennomex.core.loyaltyprogram.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoyaltyPartialPaymentClientDto(
    @Expose
    @SerializedName("is_available")
    val isAvailable: Boolean?,

    @Expose
    @SerializedName("is_editable")
    val isEditable: Boolean?,

    @Expose
    @SerializedName("use_by_default")
    val isUseByDefault: Boolean?,

    @Expose
    @SerializedName("amount")
    val amount: Int?,

    @Expose
    @SerializedName("title")
    val title: String?,

    @Expose
    @SerializedName("subtitle")
    val subtitle: String?,

    @Expose
    @SerializedName("percentage_title")
    val percentageTitle: String?,

    @Expose
    @SerializedName("should_use_payments_modificators")
    val isShouldUsePaymentsModificators: Boolean?,

    @Expose
    @SerializedName("payments_modificators")
    val paymentsModificators: List<LoyaltyProgramPaymentModificatorDto>?
)
