/*
 * Holds driver and car details that Gson reads from a server response. Every property is nullable
 * because any key may be absent. Each property carries @Expose and a @SerializedName whose key
 * comes from a companion constant, so the JSON names are kept in one place and can differ from the
 * Kotlin names (for example, COMPANY_NAME feeds carrierName). The class extends BaseResponse, and
 * its hand-written toString chains to the parent's so inherited response fields are printed after
 * the driver fields.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.zennomex.domain.entity.DriverCompliment
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Модель ответа с информаций о водитель
 */
data class DriverInfoDto(

    /**
     * ID водителя
     */
    @Expose
    @SerializedName(ID)
    val id: String?,

    /**
     * ФИО водителя
     */
    @Expose
    @SerializedName(NAME)
    val name: String?,

    /**
     * Бренд автомобиля
     */
    @Expose
    @SerializedName(CAR_MARK)
    val carMark: String?,

    /**
     * Модель автомобиля
     */
    @Expose
    @SerializedName(CAR_MODEL)
    val carModel: String?,

    /**
     * Цвет автомобиля
     */
    @Expose
    @SerializedName(CAR_COLOR)
    val carColor: String?,

    /**
     * Код цвета автомобиля
     */
    @Expose
    @SerializedName(CAR_COLOR_CODE)
    val carColorCode: String?,

    /**
     * Номер автомобиля
     */
    @Expose
    @SerializedName(CAR_NUMBER)
    val carNumber: String?,

    /**
     * Марка и модель автомобиля текстом на кириллице
     */
    @Expose
    @SerializedName(CAR_MARK_MODEL_RUS)
    val carMarkModelRus: String?,

    /**
     * Телефон водителя
     */
    @Expose
    @SerializedName(PHONE)
    val phone: String?,

    /**
     * Ссылка на фото водителя
     */
    @Expose
    @SerializedName(PHOTO_LINK)
    val photoLink: String?,

    /**
     * Тип авто
     */
    @Expose
    @SerializedName(CAR_TYPE)
    val carType: String?,

    /**
     * Название организации агрегатора
     */
    @Expose
    @SerializedName(COMPANY_NAME)
    val carrierName: String?,

    /**
     * ИНН организации агрегатора
     */
    @Expose
    @SerializedName(COMPANY_INN)
    val carrierInn: String?,

    /**
     * Является ли водитель глухонемым
     */
    @Expose
    @SerializedName(IS_DEAF_MUTE)
    val isDeafMute: Boolean?,

    /**
     * Код цвета заголовка
     */
    @Expose
    @SerializedName(CAR_TITLE_COLOR_CODE)
    val carTitleColorCode: String?,

    /**
     * Похвала водителю
     */
    @Expose
    @SerializedName(CLIENT_GOOD_COMMENTS)
    val driverCompliments: List<DriverCompliment>?,

    /**
     * Краткая информация о водителе
     */
    @Expose
    @SerializedName(ABOUT_DRIVER_SUMMARY)
    val aboutDriver: String?
) : BaseResponse() {
    /**
     * These are the wire keys for the properties above. They must match the server's JSON exactly,
     * because Gson leaves a property null when its key is missing or spelled differently.
     */
    companion object {

        const val ID = "Id"
        const val NAME = "Name"
        const val CAR_MARK = "CarMark"
        const val CAR_MODEL = "CarModel"
        const val CAR_COLOR = "CarColor"
        const val CAR_COLOR_CODE = "CarColorCode"
        const val CAR_NUMBER = "CarNumber"
        /**
         * The keys mix casing styles (PascalCase, snake_case and camelCase), so each one is copied
         * as sent rather than derived from the property name.
         */
        const val CAR_MARK_MODEL_RUS = "car_mark_model_rus"
        const val PHONE = "Phone"
        const val PHOTO_LINK = "PhotoLink"
        const val CAR_TYPE = "car_type"
        /**
         * Feeds carrierName, and COMPANY_INN likewise feeds carrierInn.
         */
        const val COMPANY_NAME = "company_name"
        const val COMPANY_INN = "company_inn"
        const val IS_DEAF_MUTE = "is_deaf_mute"
        const val CAR_TITLE_COLOR_CODE = "CarTitleColorCode"
        /**
         * Maps to driverCompliments, which is parsed as a list of DriverCompliment objects.
         */
        const val CLIENT_GOOD_COMMENTS = "clientGoodComments"
        const val ABOUT_DRIVER_SUMMARY = "aboutDriverSummaryText"
    }

    /**
     * Replaces the data-class toString so the BaseResponse part is appended through
     * super.toString(). The generated version would print only the primary-constructor properties.
     */
    override fun toString(): String = "DriverInfoDto(id=$id, name=$name, carMark=$carMark, carModel=$carModel, " +
        "carColor=$carColor, carColorCode=$carColorCode, carNumber='$carNumber', carMarkModelRus=$carMarkModelRus, " +
        "phone=$phone, photoLink=$photoLink, carType='$carType', carrierName=$carrierName, carrierInn=$carrierInn, " +
        "carTitleColorCode=$carTitleColorCode, " +
        "driverCompliments=$driverCompliments, " +
        "aboutDriver=$aboutDriver) ${super.toString()}"
}
