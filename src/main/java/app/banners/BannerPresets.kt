/*
 * Builds fixed marketplace banner entities whose titles and subtitles come from the injected
 * resource provider and whose pictures come from ImageUrlBuilder URLs. Each public getter reads a
 * private Lazy field, so an entity is built on its first request and the same instance is returned
 * afterward. Several size variants are copied from a sibling banner instead of built from scratch,
 * so asking for one can build its base first, and the two share every field the copy leaves alone.
 * Colors are hex strings for light and dark themes, turned into ARGB ints with toColorInt.
 */
package app.banners

import androidx.core.graphics.toColorInt
import app.core.resources.ResourceProvider
import app.requests.ImageUrlBuilder
import app.requests.ImageUrlBuilder.MarketplaceImage
import marketplace.ImageContentGravity
import marketplace.ImagePosition
import marketplace.ItemSize
import marketplace.ItemType
import marketplace.MarketPlaceItemEntity
import resources.ImageRes
import resources.StringRes

/**
 * resourceUtils is read only through getString for titles and subtitles; colors and image URLs
 * never depend on it.
 */
class BannerPresets(private val resourceUtils: ResourceProvider) {

    /**
     * Repeated calls return one shared object because the Lazy runs its builder once, so the
     * strings inside stay as they were resolved on the first call.
     */
    fun getDeliveryBigBanner(): MarketPlaceItemEntity = deliveryBigBanner.value

    fun getDeliverySmallBanner(): MarketPlaceItemEntity = deliverySmallBanner.value

    fun getForFriendsBigBanner(): MarketPlaceItemEntity = forFriendsBigBanner.value

    fun getForFriendsMediumBanner(): MarketPlaceItemEntity = forFriendsMediumBanner.value

    fun getForFriendsSmallBanner(): MarketPlaceItemEntity = forFriendsSmallBanner.value

    fun getOneToManyMediumBanner(): MarketPlaceItemEntity = oneToManyMediumBanner.value

    fun getOneToManySmallBanner(): MarketPlaceItemEntity = oneToManySmallBanner.value

    fun getLoyaltyProgramBanner(): MarketPlaceItemEntity = loyaltyProgramBanner.value

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still run each builder
     * once; every builder is handed this and reads strings through the passed instance.
     */
    private val loyaltyProgramBanner: Lazy<MarketPlaceItemEntity> =
        lazy { createLoyaltyProgramBanner(this) }

    private val oneToManySmallBanner: Lazy<MarketPlaceItemEntity> =
        lazy { createOneToManySmallBanner(this) }

    private val oneToManyMediumBanner: Lazy<MarketPlaceItemEntity> =
        lazy { createOneToManyMediumBanner(this) }

    private val forFriendsMediumBanner: Lazy<MarketPlaceItemEntity> =
        lazy { createForFriendsMediumBanner(this) }

    private val forFriendsBigBanner: Lazy<MarketPlaceItemEntity> =
        lazy { createForFriendsBigBanner(this) }

    private val forFriendsSmallBanner: Lazy<MarketPlaceItemEntity> =
        lazy { createForFriendsSmallBanner(this) }

    private val deliveryBigBanner: Lazy<MarketPlaceItemEntity> =
        lazy { createDeliveryBigBanner(this) }

    private val deliverySmallBanner: Lazy<MarketPlaceItemEntity> =
        lazy { createDeliverySmallBanner(this) }

    private val fastestBanner: Lazy<MarketPlaceItemEntity> =
        lazy { createFastestBanner(this) }

    private val animalsBanner: Lazy<MarketPlaceItemEntity> =
        lazy { createAnimalsBanner(this) }

    /**
     * Base of the one-to-many pair: createOneToManyMediumBanner copies it, so id 1, LEFT gravity,
     * TOP position, texts and colors set here also define the medium banner. The eight-digit color
     * strings put alpha first, so #8AFFFFFF is white at alpha 0x8A, while the dark subtitle is
     * opaque.
     */
    private fun createOneToManySmallBanner(presets: BannerPresets) = MarketPlaceItemEntity(
        id = 1,
        type = ItemType.OneToMany,
        size = ItemSize.SMALL,
        imagePosition = ImagePosition.TOP,
        imageContentGravity = ImageContentGravity.LEFT,
        title = presets.resourceUtils.getString(StringRes.one_to_many_title),
        subtitle = presets.resourceUtils.getString(StringRes.one_to_many_text),
        titleColor = "#FFFFFF".toColorInt(),
        titleColorDark = "#F8FAFF".toColorInt(),
        subtitleColor = "#8AFFFFFF".toColorInt(),
        subtitleColorDark = "#F8FAFF".toColorInt(),
        image = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.ONE_TO_MANY_SMALL),
        imageDark = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.ONE_TO_MANY_SMALL),
        backgroundColor = "#303038".toColorInt(),
        backgroundColorDark = "#34343D".toColorInt(),
        tariffId = null,
        optionIds = emptyList()
    )

    /**
     * The one preset with no image URL: both image fields are null and the picture comes from the
     * local backgroundDrawable resource instead.
     */
    private fun createLoyaltyProgramBanner(presets: BannerPresets) = MarketPlaceItemEntity(
        id = 0,
        type = ItemType.LoyaltyProgramBanner,
        size = ItemSize.SMALL,
        imagePosition = ImagePosition.BOTTOM,
        imageContentGravity = ImageContentGravity.LEFT,
        title = presets.resourceUtils.getString(StringRes.loyalty_program_title),
        subtitle = presets.resourceUtils.getString(StringRes.loyalty_program_text),
        titleColor = "#242429".toColorInt(),
        titleColorDark = "#EFEFF5".toColorInt(),
        subtitleColor = "#242429".toColorInt(),
        subtitleColorDark = "#EFEFF5".toColorInt(),
        image = null,
        imageDark = null,
        backgroundColor = "#303038".toColorInt(),
        backgroundColorDark = "#34343D".toColorInt(),
        backgroundDrawable = ImageRes.loyalty_program_banner,
        tariffId = null,
        optionIds = emptyList()
    )

    /**
     * The one preset with a non-empty optionIds, holding a single option id.
     */
    private fun createAnimalsBanner(presets: BannerPresets) = MarketPlaceItemEntity(
        id = 5,
        type = ItemType.Animals,
        size = ItemSize.SMALL,
        imagePosition = ImagePosition.RIGHT,
        imageContentGravity = ImageContentGravity.LEFT,
        title = presets.resourceUtils.getString(StringRes.animals_title),
        subtitle = presets.resourceUtils.getString(StringRes.animals_text),
        titleColor = "#FFFFFF".toColorInt(),
        titleColorDark = "#F8FAFF".toColorInt(),
        subtitleColor = "#FFFFFF".toColorInt(),
        subtitleColorDark = "#F8FAFF".toColorInt(),
        image = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.ANIMALS),
        imageDark = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.ANIMALS),
        backgroundColor = "#4E4E60".toColorInt(),
        backgroundColorDark = "#2D2D38".toColorInt(),
        tariffId = null,
        optionIds = listOf(3)
    )

    /**
     * Base for createDeliverySmallBanner. The light and dark image fields get the same URL here,
     * as in every URL-based preset, so only colors differ between themes.
     */
    private fun createDeliveryBigBanner(presets: BannerPresets) = MarketPlaceItemEntity(
        id = 3,
        type = ItemType.Delivery,
        size = ItemSize.BIG,
        imagePosition = ImagePosition.RIGHT,
        imageContentGravity = ImageContentGravity.CENTER,
        title = presets.resourceUtils.getString(StringRes.delivery_title),
        subtitle = presets.resourceUtils.getString(StringRes.delivery_text),
        titleColor = "#0F0F1F".toColorInt(),
        titleColorDark = "#FFFFFF".toColorInt(),
        subtitleColor = "#8A0F0F1F".toColorInt(),
        subtitleColorDark = "#80FFFFFF".toColorInt(),
        image = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.DELIVERY_BIG),
        imageDark = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.DELIVERY_BIG),
        backgroundColor = "#F3EBDA".toColorInt(),
        backgroundColorDark = "#363430".toColorInt(),
        tariffId = null,
        optionIds = emptyList()
    )

    /**
     * Copies the big delivery banner, so id 3, type Delivery, CENTER gravity, texts and colors are
     * kept; only size, image position and both URLs change. Reading getDeliveryBigBanner here
     * builds the big banner first if nobody has requested it yet.
     */
    private fun createDeliverySmallBanner(presets: BannerPresets) =
        presets.getDeliveryBigBanner()
            .copy(
                size = ItemSize.SMALL,
                imagePosition = ImagePosition.TOP,
                image = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.DELIVERY_SMALL),
                imageDark = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.DELIVERY_SMALL)
            )

    /**
     * The one preset that places its image on the LEFT.
     */
    private fun createFastestBanner(presets: BannerPresets) = MarketPlaceItemEntity(
        id = 4,
        type = ItemType.Fastest,
        size = ItemSize.MEDIUM,
        imagePosition = ImagePosition.LEFT,
        imageContentGravity = ImageContentGravity.LEFT,
        title = presets.resourceUtils.getString(StringRes.fastest_title),
        subtitle = presets.resourceUtils.getString(StringRes.fastest_text),
        titleColor = "#DE0F0F1F".toColorInt(),
        titleColorDark = "#F8FAFF".toColorInt(),
        subtitleColor = "#8A0F0F1F".toColorInt(),
        subtitleColorDark = "#80FFFFFF".toColorInt(),
        image = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.FASTEST),
        imageDark = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.FASTEST),
        backgroundColor = "#E7F1EC".toColorInt(),
        backgroundColorDark = "#363430".toColorInt(),
        tariffId = null,
        optionIds = emptyList()
    )

    /**
     * Derived from the medium ForFriends banner rather than the reverse, so changing the medium
     * builder's id, texts, colors or RIGHT gravity changes the big and small banners too. This
     * copy switches size to BIG and moves the image to the right.
     */
    private fun createForFriendsBigBanner(presets: BannerPresets) =
        presets.getForFriendsMediumBanner().copy(
            size = ItemSize.BIG,
            imagePosition = ImagePosition.RIGHT,
            image = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.FOR_FRIENDS_BIG),
            imageDark = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.FOR_FRIENDS_BIG)
        )

    /**
     * Base of the three ForFriends sizes, which all end up with id 2, so the id alone does not
     * tell the sizes apart.
     */
    private fun createForFriendsMediumBanner(presets: BannerPresets) = MarketPlaceItemEntity(
        id = 2,
        type = ItemType.ForFriends,
        size = ItemSize.MEDIUM,
        imagePosition = ImagePosition.TOP,
        imageContentGravity = ImageContentGravity.RIGHT,
        title = presets.resourceUtils.getString(StringRes.for_friends_title),
        subtitle = presets.resourceUtils.getString(StringRes.for_friends_text),
        titleColor = "#DE0F0F1F".toColorInt(),
        titleColorDark = "#F8FAFF".toColorInt(),
        subtitleColor = "#8A0F0F1F".toColorInt(),
        subtitleColorDark = "#80FFFFFF".toColorInt(),
        image = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.FOR_FRIENDS_MEDIUM),
        imageDark = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.FOR_FRIENDS_MEDIUM),
        backgroundColor = "#EEEEEE".toColorInt(),
        backgroundColorDark = "#363636".toColorInt(),
        tariffId = null,
        optionIds = emptyList()
    )

    /**
     * The medium base already uses a TOP position, so in effect only the size and the two image
     * URLs differ from it.
     */
    private fun createForFriendsSmallBanner(presets: BannerPresets) =
        presets.getForFriendsMediumBanner()
            .copy(
                size = ItemSize.SMALL,
                imagePosition = ImagePosition.TOP,
                image = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.FOR_FRIENDS_SMALL),
                imageDark = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.FOR_FRIENDS_SMALL)
            )

    /**
     * Only size and the URLs are overridden, so TOP position and LEFT gravity come from the small
     * banner; here the medium size depends on the small one, the reverse of the ForFriends trio.
     */
    private fun createOneToManyMediumBanner(presets: BannerPresets) =
        presets.getOneToManySmallBanner()
            .copy(
                size = ItemSize.MEDIUM,
                image = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.ONE_TO_MANY_MEDIUM),
                imageDark = ImageUrlBuilder.marketplaceImageUrl(MarketplaceImage.ONE_TO_MANY_MEDIUM)
            )
}
