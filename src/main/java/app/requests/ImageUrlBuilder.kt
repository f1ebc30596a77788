/*
 * Builds absolute image URLs on whatever server ServerManager currently reports, and pairs each
 * one in an ImageUrlWrapper with the MD5 hex of its path. Car images and thumbnails go through two
 * private builders that fill fixed path patterns. The public car methods call those builders twice
 * to pair a light and a dark variant in a ThemeImageUrlWrapper. Delivery, loyalty and marketplace
 * images append an enum's file name to a fixed folder. Whenever there is no current server, every
 * public method returns null.
 */
package app.requests

import app.common.Density as ImageSize
import app.crypto.CryptoFacade
import app.server.ServerManager
import tgf.core.repository.common.entity.ImageUrlWrapper
import tgf.core.repository.common.entity.ThemeImageUrlWrapper

object ImageUrlBuilder {

    private const val CAR_IMAGE_URL_PATH_PATTERN = "/web_ac/taxi_spb/img/cars/mobile/%s/image/%s.png"
    private const val CAR_IMAGE_URL_PATH_PATTERN_DARK = "/web_ac/taxi_spb/img/cars/mobile/%s/image/%s_dark.png"

    private const val CAR_IMAGE_THUMB_URL_PATH_PATTERN = "/web_ac/taxi_spb/img/cars/mobile/%s/thumb/%s_%s.png"
    private const val CAR_IMAGE_THUMB_URL_PATH_PATTERN_DARK = "/web_ac/taxi_spb/img/cars/mobile/%s/thumb/%s_%s_dark.png"

    private fun getBaseUrl() = ServerManager.getCurrentServer()?.let {
        "https://${it.host}:${it.httpsPort}"
    }

    /**
     * For imageGroup 3 and imageId 12 the path is /web_ac/taxi_spb/img/cars/mobile/3/image/12.png,
     * or ends in 12_dark.png when isDark is set.
     */
    private fun buildCarImageUrl(imageGroup: Int, imageId: Int, isDark: Boolean = false): ImageUrlWrapper? {
        return getBaseUrl()?.let {
            val pathToImage = if (isDark) {
                String.format(CAR_IMAGE_URL_PATH_PATTERN_DARK, imageGroup, imageId)
            } else {
                String.format(CAR_IMAGE_URL_PATH_PATTERN, imageGroup, imageId)
            }

            val imageUrl = "$it$pathToImage"

            // The hash covers only the path, not the host and port, so the same image keeps the
            // same hash when the server changes.
            ImageUrlWrapper(imageUrl, CryptoFacade.HexCodec.md5Hex(pathToImage))
        }

    }

    /**
     * size defaults to ImageSize.resolveCurrent(), which is evaluated on each call. It is inserted
     * with %s, so its toString becomes the suffix after the image id: group 3 and id 12 give
     * .../3/thumb/12_<size>.png.
     */
    private fun buildCarThumbUrl(
        imageGroup: Int,
        imageId: Int,
        size: ImageSize = ImageSize.resolveCurrent(),
        isDark: Boolean = false
    ): ImageUrlWrapper? {
        return getBaseUrl()?.let {
            val pathToImage = if (isDark) {
                String.format(CAR_IMAGE_THUMB_URL_PATH_PATTERN_DARK, imageGroup, imageId, size)
            } else {
                String.format(CAR_IMAGE_THUMB_URL_PATH_PATTERN, imageGroup, imageId, size)
            }

            val imageUrl = "$it$pathToImage"

            ImageUrlWrapper(imageUrl, CryptoFacade.HexCodec.md5Hex(pathToImage))
        }
    }

    fun deliveryImageUrl(image: DeliveryImage): ImageUrlWrapper? {
        val imagesPath = "/web_ac/taxi_spb/img/examplecab/delivery"

        return getBaseUrl()?.let {
            val fullPath = imagesPath + "/" + image.fileName

            // Follows the same hashing rule as the car URLs: only the path from /web_ac onward is
            // hashed.
            ImageUrlWrapper(it + fullPath, CryptoFacade.HexCodec.md5Hex(fullPath))
        }
    }

    fun loyaltyImageUrl(image: LoyaltyImage): ImageUrlWrapper? {
        val imagesPath = "/web_ac/taxi_spb/img/examplecab/loyaltyprogram"

        return getBaseUrl()?.let {
            val fullPath = imagesPath + "/" + image.fileName

            ImageUrlWrapper(it + fullPath, CryptoFacade.HexCodec.md5Hex(fullPath))
        }
    }

    fun marketplaceImageUrl(image: MarketplaceImage): ImageUrlWrapper? {
        val imagesPath = "/web_ac/taxi_spb/img/examplecab/marketplace"

        return getBaseUrl()?.let {
            val fullPath = imagesPath + "/" + image.fileName

            ImageUrlWrapper(it + fullPath, CryptoFacade.HexCodec.md5Hex(fullPath))
        }
    }

    /**
     * The light URL decides the result, so if it is null the whole wrapper is null. The dark URL
     * is built with a second server lookup and can be null on its own.
     */
    fun carThemeImage(imageGroup: Int, imageId: Int): ThemeImageUrlWrapper? {

        return buildCarImageUrl(imageGroup, imageId)?.let {
            ThemeImageUrlWrapper(
                it,
                buildCarImageUrl(imageGroup, imageId, isDark = true)
            )
        }
    }

    /**
     * Uses the same pairing as carThemeImage, with both thumbnails using the current density
     * default.
     */
    fun carThemeThumbImage(imageGroup: Int, imageId: Int): ThemeImageUrlWrapper? {

        return buildCarThumbUrl(imageGroup, imageId)?.let {
            ThemeImageUrlWrapper(
                it,
                buildCarThumbUrl(imageGroup, imageId, isDark = true)
            )
        }
    }

    /**
     * marketplaceImageUrl appends each fileName after a slash to the marketplace folder.
     */
    enum class MarketplaceImage(val fileName: String) {
        ANIMALS("animals.png"),
        CHILD_SEAT("child_seat.png"),
        DELIVERY_SMALL("delivery_small.png"),
        DELIVERY_BIG("delivery_big.png"),
        FASTEST("fastest.png"),
        FOR_FRIENDS_MEDIUM("for_friends_medium.png"),
        FOR_FRIENDS_BIG("for_friends_big.png"),
        FOR_FRIENDS_SMALL("for_friends_small.png"),
        NY_FOR_FRIENDS_MEDIUM("ny_for_friends_medium.png"),
        ONE_TO_MANY_SMALL("one_to_many_small.png"),
        ONE_TO_MANY_MEDIUM("one_to_many_medium.png");
    }

    enum class LoyaltyImage(val fileName: String) {
        CAR_YELLOW("car_yellow.png"),
        CAR_WB("car_wb.png"),
        ORDER_SALE("order_sale.png"),
        SCOOTER("scooter.png"),
        GAZPROM_BONUS("gazprom_bonus.png")
    }

    /**
     * Dark variants here are separate entries chosen by the caller, unlike car images, where
     * isDark switches the path pattern.
     */
    enum class DeliveryImage(val fileName: String) {
        DELIVERY_DOOR("high_delivery_door.png"),
        DELIVERY_DOOR_DARK("high_delivery_door_dark.png"),
        DELIVERY_OUTDOOR("high_delivery_outdoor.png"),
        DELIVERY_OUTDOOR_DARK("high_delivery_outdoor_dark.png"),
        DELIVERY_INSURANCE("high_delivery_insurance.png"),
        DELIVERY_INSURANCE_DARK("high_delivery_insurance_dark.png")
    }
}
