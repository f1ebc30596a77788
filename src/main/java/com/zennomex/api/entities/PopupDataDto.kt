/*
 * Holds two nullable strings that Gson reads from the image_name and button_text keys; if a key is
 * missing, its field stays null.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PopupDataDto(
    /**
     * Название картинки.
     */
    @Expose
    @SerializedName("image_name")
    val imageName: String?,

    /**
     * Текст на кнопке.
     */
    @Expose
    @SerializedName("button_text")
    val buttonText: String?
)
