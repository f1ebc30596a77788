/*
 * Holds everything needed to draw one option card: its kind, layout, texts and images, with each
 * colour and image paired with a separate dark variant.
 */
package rating.card

import tgf.core.repository.common.entity.ImageUrlWrapper

/**
 * The images and tariffId may be null, so code that renders a card must handle one without them.
 */
class OptionCard(
    val id: Int,
    val type: OptionType,
    val size: CardSize,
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
    val tariffId: Int?,
    val optionIds: List<Int>
)
