package com.zennomex.designsystem.servicecard

import tgf.core.repository.common.entity.ImageUrlWrapper

/**
 * Each subclass passes its own size to the constructor and also overrides sizeType with the same
 * value.
 */
sealed class ServiceCardEntity(
    private val baseSizeType: SizeType
) {

    /**
     * Open so that data subclasses can redeclare it as a constructor property, which puts the size
     * into their equals, hashCode and copy.
     */
    open val sizeType: SizeType
        get() = baseSizeType

    enum class SizeType {
        SMALL, MEDIUM, BIG
    }

    /**
     * Данные для иконки-ссылки на разные MarketPlace-сервисы
     * @param sizeType - тип размера карточки
     * @param imagePosition - где отображать картинку
     * @param imageContentGravity - как позиционировать контент иконки
     * @param title - заголовок иконки
     * @param subtitle - описание иконки
     * @param titleColor - цвет для заголовока иконки
     * @param subtitleColor - цвет для описания иконки
     * @param imageUrl - url для картинки загружаемой с бэка
     * @param imageRes - ресурс для подставляемой картинки
     */
    data class MarketPlaceCardEntity(
        override val sizeType: SizeType,
        val imagePosition: ImagePosition,
        val imageContentGravity: ImageContentGravity,
        val title: String,
        val subtitle: String,
        val titleColor: Int,
        val titleColorDark: Int,
        val subtitleColor: Int,
        val subtitleColorDark: Int,
        val imageUrl: ImageUrlWrapper? = null,
        val imageUrlDark: ImageUrlWrapper? = null,
        val backgroundColor: Int,
        val backgroundColorDark: Int,
        val backgroundDrawable: Int? = null,
        val imageRes: Int? = null
    ) : ServiceCardEntity(sizeType) {
        /**
         * Side of the card on which the image is placed.
         */
        enum class ImagePosition {
            LEFT, RIGHT, TOP, BOTTOM
        }

        enum class ImageContentGravity {
            LEFT, RIGHT, CENTER, TOP, BOTTOM
        }
    }

    /**
     * Заглушка, которая показывается на время первоначальной загрузки карточки
     */
    data class LoadingStubEntity(
        override val sizeType: SizeType
    ) : ServiceCardEntity(sizeType)
}
