package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * DTO ошибки, содержащийся в ответе сервера.
 * @property code код ошибки
 * @property title заголовок ошибки
 * @property message описание ошибки
 */
data class ErrorDto(
    @SerializedName("code")
    @Expose
    val code: String?,
    @SerializedName("title")
    @Expose
    val title: String?,
    @SerializedName("message")
    @Expose
    val message: String?
)
