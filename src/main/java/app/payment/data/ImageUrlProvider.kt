package app.payment.data

import app.crypto.CryptoFacade.HexCodec
import app.common.Density
import app.server.ServerManager
import tgf.core.repository.common.entity.ImageUrlWrapper
import tgf.core.repository.common.entity.ThemeImageUrlWrapper

object ImageUrlProvider {

    /**
     * fileName is appended as is to the loyalty program folder by getPromoImage.
     */
    enum class PromoImage(val fileName: String) {
        CAR_YELLOW("car_yellow.png"),
        CAR_WB("car_wb.png"),
        ORDER_SALE("order_sale.png"),
        SCOOTER("scooter.png"),
        GAZPROM_BONUS("gazprom_bonus.png")
    }

    enum class MarketplaceImage(val fileName: String) {
        ANIMALS("animals.png"),
        CHILD_SEAT("child_seat.png"),
        DELIVERY("delivery.png"),
        FASTEST("fastest.png"),
        FOR_FRIENDS("for_friends.png"),
        NY_FOR_FRIENDS("ny_for_friends.png"),
        ONE_TO_MANY("one_to_many.png")
    }

    /**
     * Dark variants are separate entries that the caller picks; they are not derived by suffix as
     * in the car methods.
     */
    enum class DeliveryImage(val fileName: String) {
        DELIVERY_DOOR("high_delivery_door.png"),
        DELIVERY_DOOR_DARK("high_delivery_door_dark.png"),
        DELIVERY_OUTDOOR("high_delivery_outdoor.png"),
        DELIVERY_OUTDOOR_DARK("high_delivery_outdoor_dark.png"),
        DELIVERY_INSURANCE("high_delivery_insurance.png"),
        DELIVERY_INSURANCE_DARK("high_delivery_insurance_dark.png")
    }

    private fun getBaseUrl(): String? {
        val server = ServerManager.getCurrentServer() ?: return null
        return "https://${server.host}:${server.httpsPort}"
    }

    fun getPromoImage(image: PromoImage): ImageUrlWrapper? {
        val baseUrl = getBaseUrl() ?: return null
        val relativePath = "/web_ac/taxi_spb/img/acmetaxi/loyaltyprogram/${image.fileName}"
        // Only relativePath is hashed, not baseUrl, so the hash is the same on every server.
        return ImageUrlWrapper("$baseUrl$relativePath", HexCodec.md5Hex(relativePath))
    }

    fun getMarketplaceImage(image: MarketplaceImage): ImageUrlWrapper? {
        val baseUrl = getBaseUrl() ?: return null
        val relativePath = "/web_ac/taxi_spb/img/acmetaxi/marketplace/${image.fileName}"
        return ImageUrlWrapper("$baseUrl$relativePath", HexCodec.md5Hex(relativePath))
    }

    fun getDeliveryImage(image: DeliveryImage): ImageUrlWrapper? {
        val baseUrl = getBaseUrl() ?: return null
        val relativePath = "/web_ac/taxi_spb/img/acmetaxi/delivery/${image.fileName}"
        return ImageUrlWrapper("$baseUrl$relativePath", HexCodec.md5Hex(relativePath))
    }

    /**
     * Constructs light and dark URLs for a car/class image by ID.
     * Path format: /web_ac/taxi_spb/img/cars/mobile/{imageGroup}/image/{imageId}.png
     * (the dark variant ends with _dark.png)
     */
    fun getThemeCarImage(imageGroup: Int, imageId: Int): ThemeImageUrlWrapper? {
        val lightImage = buildCarImageUrl(imageGroup, imageId)

        // A null light URL means there is no current server, so null is returned and no dark URL
        // is built.
        return if (lightImage != null) {
            ThemeImageUrlWrapper(lightImage, buildCarImageUrl(imageGroup, imageId, isDark = true))
        } else {
            null
        }
    }

    /**
     * Constructs light and dark URLs for a car/class thumbnail by ID.
     * Path format: /web_ac/taxi_spb/img/cars/mobile/{imageGroup}/thumb/{imageId}_{size}.png
     * (the dark variant ends with _dark.png)
     */
    fun getThemeThumbImage(
        imageGroup: Int,
        imageId: Int
    ): ThemeImageUrlWrapper? {
        val lightImage = buildThumbUrl(imageGroup, imageId)

        return if (lightImage != null) {
            ThemeImageUrlWrapper(lightImage, buildThumbUrl(imageGroup, imageId, isDark = true))
        } else {
            null
        }
    }

    private fun buildCarImageUrl(
        imageGroup: Int,
        imageId: Int,
        isDark: Boolean = false
    ): ImageUrlWrapper? {
        val baseUrl = getBaseUrl() ?: return null
        // For example, imageGroup 3 and imageId 12 give …/3/image/12.png, or …/3/image/12_dark.png
        // when isDark is set.
        val suffix = if (isDark) "${imageId}_dark.png" else "${imageId}.png"
        val relativePath = "/web_ac/taxi_spb/img/cars/mobile/$imageGroup/image/$suffix"
        return ImageUrlWrapper("$baseUrl$relativePath", HexCodec.md5Hex(relativePath))
    }

    /**
     * Density.resolveCurrent() runs on each call that omits size, and getThemeThumbImage always
     * omits it.
     */
    private fun buildThumbUrl(
        imageGroup: Int,
        imageId: Int,
        size: Density = Density.resolveCurrent(),
        isDark: Boolean = false
    ): ImageUrlWrapper? {
        val baseUrl = getBaseUrl() ?: return null
        // size is inserted through its string form, so imageId 12 yields 12_<size>.png or
        // 12_<size>_dark.png.
        val suffix = if (isDark) "${imageId}_${size}_dark.png" else "${imageId}_$size.png"
        val relativePath = "/web_ac/taxi_spb/img/cars/mobile/$imageGroup/thumb/$suffix"
        return ImageUrlWrapper("$baseUrl$relativePath", HexCodec.md5Hex(relativePath))
    }
}
