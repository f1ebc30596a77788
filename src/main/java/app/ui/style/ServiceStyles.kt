/*
 * Builds the display settings for five service option cards, each with an id, size, layout,
 * localized title and subtitle, normal and selected colours, a marketplace image and a
 * required-feature list. Each card is built from a private builder the first time its property is
 * read, then cached. Text comes from the injected ResourceProvider and images from
 * ImageUrlProvider. The builders share no state beyond that provider.
 */
package app.ui.style

import android.graphics.Color
import app.core3.ResourceProvider
import app.payment.data.ImageUrlProvider
import app.res.ResourceIdsExtra
import rating.card.CardSize
import rating.card.ImageContentGravity
import rating.card.ImagePosition
import rating.card.OptionCard
import rating.card.OptionType

/**
 * resourceUtils is read only inside the builders, so it must still be able to return strings
 * whenever a card is first read, not only when this object is constructed.
 */
class ServiceStyles(
    private val resourceUtils: ResourceProvider,
) {
    /**
     * Kotlin lazy runs the builder once on first read, synchronized by default, and returns the
     * same OptionCard afterwards. Title and subtitle therefore keep the strings resolved at that
     * first read.
     */
    val oneToManyStyle: OptionCard by lazy { buildOneToManyStyle() }
    val forFriendsStyle: OptionCard by lazy { buildForFriendsStyle() }
    val deliveryStyle: OptionCard by lazy { buildDeliveryStyle() }
    private val fastestStyle: OptionCard by lazy { buildFastestStyle() }
    private val animalsStyle: OptionCard by lazy { buildAnimalsStyle() }


    /**
     * The animals card is the only one of the five with a non-empty requiredFeatures list, holding
     * the single value 3. Its title and subtitle colours stay the same when selected; only the
     * background darkens.
     */
    private fun buildAnimalsStyle() = OptionCard(
        optionId = 5,
        optionType = OptionType.Animals,
        cardSize = CardSize.SMALL,
        imagePosition = ImagePosition.RIGHT,
        contentGravity = ImageContentGravity.LEFT,
        titleText = resourceUtils.getString(ResourceIdsExtra.animalsTitle),
        subtitleText = resourceUtils.getString(ResourceIdsExtra.animalsSubtitle),
        titleColor = Color.parseColor("#FFFFFF"),
        subtitleColor = Color.parseColor("#F8FAFF"),
        titleSelectedColor = Color.parseColor("#FFFFFF"),
        subtitleSelectedColor = Color.parseColor("#F8FAFF"),
        imageLeft =
            ImageUrlProvider.getMarketplaceImage(ImageUrlProvider.MarketplaceImage.ANIMALS),
        imageRight =
            ImageUrlProvider.getMarketplaceImage(ImageUrlProvider.MarketplaceImage.ANIMALS),
        backgroundColor = Color.parseColor("#4E4E60"),
        backgroundSelectedColor = Color.parseColor("#2D2D38"),
        selectCommand = null,
        requiredFeatures = listOf(3),
    )


    /**
     * The delivery card is the only BIG card and the only one with centered content. Its selected
     * colours use #AARRGGBB form: in "#8A0F0F1F" the alpha 0x8A is 138 of 255, about 54%, and in
     * "#80FFFFFF" the alpha 0x80 is 128, about 50%.
     */
    private fun buildDeliveryStyle() = OptionCard(
        optionId = 3,
        optionType = OptionType.Delivery,
        cardSize = CardSize.BIG,
        imagePosition = ImagePosition.RIGHT,
        contentGravity = ImageContentGravity.CENTER,
        titleText = resourceUtils.getString(ResourceIdsExtra.deliveryTitle),
        subtitleText = resourceUtils.getString(ResourceIdsExtra.deliverySubtitle),
        titleColor = Color.parseColor("#0F0F1F"),
        subtitleColor = Color.parseColor("#FFFFFF"),
        titleSelectedColor = Color.parseColor("#8A0F0F1F"),
        subtitleSelectedColor = Color.parseColor("#80FFFFFF"),
        imageLeft =
            ImageUrlProvider.getMarketplaceImage(ImageUrlProvider.MarketplaceImage.DELIVERY),
        imageRight =
            ImageUrlProvider.getMarketplaceImage(ImageUrlProvider.MarketplaceImage.DELIVERY),
        backgroundColor = Color.parseColor("#F3EBDA"),
        backgroundSelectedColor = Color.parseColor("#363430"),
        selectCommand = null,
        requiredFeatures = emptyList(),
    )

    /**
     * The fastest card's normal title colour "#DE0F0F1F" has alpha 0xDE, which is 222 of 255,
     * about 87%. When selected, the title drops to the 0x8A alpha used for the delivery card.
     */
    private fun buildFastestStyle() = OptionCard(
        optionId = 4,
        optionType = OptionType.Fastest,
        cardSize = CardSize.MEDIUM,
        imagePosition = ImagePosition.LEFT,
        contentGravity = ImageContentGravity.LEFT,
        titleText = resourceUtils.getString(ResourceIdsExtra.fastestTitle),
        subtitleText = resourceUtils.getString(ResourceIdsExtra.fastestSubtitle),
        titleColor = Color.parseColor("#DE0F0F1F"),
        subtitleColor = Color.parseColor("#F8FAFF"),
        titleSelectedColor = Color.parseColor("#8A0F0F1F"),
        subtitleSelectedColor = Color.parseColor("#80FFFFFF"),
        imageLeft = ImageUrlProvider.getMarketplaceImage(ImageUrlProvider.MarketplaceImage.FASTEST),
        imageRight = ImageUrlProvider.getMarketplaceImage(
            ImageUrlProvider.MarketplaceImage.FASTEST
        ),
        backgroundColor = Color.parseColor("#E7F1EC"),
        backgroundSelectedColor = Color.parseColor("#363430"),
        selectCommand = null,
        requiredFeatures = emptyList(),
    )

    /**
     * The forFriends card shares the fastest card's text colours but places the image at the top,
     * with content to the right, on a grey background.
     */
    private fun buildForFriendsStyle() = OptionCard(
        optionId = 2,
        optionType = OptionType.ForFriends,
        cardSize = CardSize.MEDIUM,
        imagePosition = ImagePosition.TOP,
        contentGravity = ImageContentGravity.RIGHT,
        titleText = resourceUtils.getString(ResourceIdsExtra.forFriendsTitle),
        subtitleText = resourceUtils.getString(ResourceIdsExtra.forFriendsSubtitle),
        titleColor = Color.parseColor("#DE0F0F1F"),
        subtitleColor = Color.parseColor("#F8FAFF"),
        titleSelectedColor = Color.parseColor("#8A0F0F1F"),
        subtitleSelectedColor = Color.parseColor("#80FFFFFF"),
        imageLeft = ImageUrlProvider.getMarketplaceImage(ImageUrlProvider.MarketplaceImage.FOR_FRIENDS),
        imageRight = ImageUrlProvider.getMarketplaceImage(ImageUrlProvider.MarketplaceImage.FOR_FRIENDS),
        backgroundColor = Color.parseColor("#EEEEEE"),
        backgroundSelectedColor = Color.parseColor("#363636"),
        selectCommand = null,
        requiredFeatures = emptyList(),
    )

    /**
     * The oneToMany card fades its white title to "#8AFFFFFF", about 54% opacity, when selected.
     * Its subtitle colour stays "#F8FAFF" in both states.
     */
    private fun buildOneToManyStyle() = OptionCard(
        optionId = 1,
        optionType = OptionType.OneToMany,
        cardSize = CardSize.SMALL,
        imagePosition = ImagePosition.TOP,
        contentGravity = ImageContentGravity.LEFT,
        titleText = resourceUtils.getString(ResourceIdsExtra.oneToManyTitle),
        subtitleText = resourceUtils.getString(ResourceIdsExtra.oneToManySubtitle),
        titleColor = Color.parseColor("#FFFFFF"),
        subtitleColor = Color.parseColor("#F8FAFF"),
        titleSelectedColor = Color.parseColor("#8AFFFFFF"),
        subtitleSelectedColor = Color.parseColor("#F8FAFF"),

        imageLeft = ImageUrlProvider.getMarketplaceImage(ImageUrlProvider.MarketplaceImage.ONE_TO_MANY),
        imageRight = ImageUrlProvider.getMarketplaceImage(ImageUrlProvider.MarketplaceImage.ONE_TO_MANY),
        backgroundColor = Color.parseColor("#303038"),
        backgroundSelectedColor = Color.parseColor("#34343D"),

        selectCommand = null,
        requiredFeatures = emptyList(),
    )
}
