/*
 * Describes one marketplace item: its kind, size, image layout, text, and paired light and dark
 * colours and images.
 */
package marketplace

import tgf.core.repository.common.entity.ImageUrlWrapper

/**
 * Colours are plain Int values; image, imageDark and tariffId may be null, and backgroundDrawable
 * is null unless given.
 */
data class MarketPlaceItemEntity(
    val id: Int,
    val type: ItemType,
    val size: ItemSize,
    val imagePosition: ImagePosition,
    val imageContentGravity: ImageContentGravity,
    val title: String,
    val subtitle: String,
    val titleColor: Int,
    val titleColorDark: Int,
    val subtitleColor: Int,
    val subtitleColorDark: Int,
    val image: ImageUrlWrapper?,
    val imageDark: ImageUrlWrapper?,
    val backgroundColor: Int,
    val backgroundColorDark: Int,
    val backgroundDrawable: Int? = null,
    val tariffId: Int?,
    val optionIds: List<Int>
)
