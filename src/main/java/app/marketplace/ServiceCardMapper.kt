/*
 * Converts marketplace item entities into design-system service cards. toServiceCards maps the
 * items one to one and keeps their order. Text, color, image and background fields are passed
 * through unchanged. The three enum fields go through private mappers that translate each constant
 * to the one with the same name. The object holds no state.
 */
package app.marketplace

import com.zennomex.designsystem.servicecard.ServiceCardEntity
import com.zennomex.designsystem.servicecard.ServiceCardEntity.MarketPlaceCardEntity
import com.zennomex.designsystem.servicecard.ServiceCardEntity.MarketPlaceCardEntity.ImageContentGravity as ContentGravity
import com.zennomex.designsystem.servicecard.ServiceCardEntity.MarketPlaceCardEntity.ImagePosition as ImageSide
import com.zennomex.designsystem.servicecard.ServiceCardEntity.SizeType
import marketplace.ImageContentGravity
import marketplace.ImagePosition
import marketplace.ItemSize
import marketplace.MarketPlaceItemEntity

object ServiceCardMapper {

    /**
     * This is an exhaustive when expression, so a new ImageContentGravity constant breaks
     * compilation until it gets a branch here.
     */
    private fun mapAlignment(alignment: ImageContentGravity) = when (alignment) {
        ImageContentGravity.LEFT -> ContentGravity.LEFT
        ImageContentGravity.RIGHT -> ContentGravity.RIGHT
        ImageContentGravity.CENTER -> ContentGravity.CENTER
        ImageContentGravity.TOP -> ContentGravity.TOP
        ImageContentGravity.BOTTOM -> ContentGravity.BOTTOM
    }

    /**
     * ImagePosition has four sides and no CENTER, unlike the gravity enum, so this mapping has
     * four branches.
     */
    private fun mapSide(side: ImagePosition) = when (side) {
        ImagePosition.LEFT -> ImageSide.LEFT
        ImagePosition.RIGHT -> ImageSide.RIGHT
        ImagePosition.TOP -> ImageSide.TOP
        ImagePosition.BOTTOM -> ImageSide.BOTTOM
    }

    /**
     * Each ItemSize maps to the SizeType with the same name, for example BIG becomes SizeType.BIG.
     */
    private fun mapSize(size: ItemSize) = when (size) {
        ItemSize.SMALL -> SizeType.SMALL
        ItemSize.MEDIUM -> SizeType.MEDIUM
        ItemSize.BIG -> SizeType.BIG
    }

    /**
     * An empty input gives an empty list, and the output always has as many cards as the input has
     * items.
     */
    fun toServiceCards(list: List<MarketPlaceItemEntity>): List<ServiceCardEntity> =
        list.map {
            // Each light-theme value goes next to its Dark counterpart field by field, and the
            // entity's image and imageDark become imageUrl and imageUrlDark.
            MarketPlaceCardEntity(
                sizeType = mapSize(it.size),
                imagePosition = mapSide(it.imagePosition),
                imageContentGravity = mapAlignment(it.imageContentGravity),
                title = it.title,
                subtitle = it.subtitle,
                titleColor = it.titleColor,
                titleColorDark = it.titleColorDark,
                subtitleColor = it.subtitleColor,
                subtitleColorDark = it.subtitleColorDark,
                imageUrl = it.image,
                imageUrlDark = it.imageDark,
                backgroundColor = it.backgroundColor,
                backgroundColorDark = it.backgroundColorDark,
                backgroundDrawable = it.backgroundDrawable
            )
        }
}
