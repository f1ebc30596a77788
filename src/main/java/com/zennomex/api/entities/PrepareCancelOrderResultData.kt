/*
 * Carries the data shown before an order is cancelled: whether the cancellation is paid, its
 * texts, prices and an image name. Gson maps each field from a snake_case key, and the class
 * extends BaseResponse.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * isPaid is an Int rather than a Boolean, so callers must compare numbers. The String fields are
 * non-null in Kotlin, but Gson fills fields by reflection and can leave them null when a key is
 * absent.
 */
data class PrepareCancelOrderResultData(
    /**
     * Платная ли отмена.
     */
    @Expose
    @SerializedName("is_paid") val isPaid: Int,

    /**
     * Заголовок.
     */
    @Expose
    @SerializedName("title") val title: String,

    /**
     * Подзаголовок.
     */
    @Expose
    @SerializedName("subtitle") val subTitle: String,

    /**
     * Стоимость отмены.
     */
    @Expose
    @SerializedName("cancellation_price") val cancellationPrice: String,

    /**
     * Инфо о стоимости.
     */
    @Expose
    @SerializedName("price") val price: PriceData,

    /**
     * Текст кнопки отмены.
     */
    @Expose
    @SerializedName("cancel_btn_text") val cancelButtonText: String,

    /**
     * Текст кнопки продолжения.
     */
    @Expose
    @SerializedName("continue_btn_text") val continueButtonText: String,

    /**
     * Название изображения.
     */
    @Expose
    @SerializedName("image_name") val imageName: String
) : BaseResponse()
