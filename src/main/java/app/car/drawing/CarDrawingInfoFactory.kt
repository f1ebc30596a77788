/*
 * Builds car drawing data and car bitmaps from a tariff id, a NearestCar or a CarMovingInfo. Each
 * entry point resolves an icon from the service group and the numeric tariff type, and a colour
 * from configuration rights, the fake-car flag and a colour code. The result then goes to
 * CarBitmapBuilder at a fixed scale of 0.9. The companion maps the same inputs to a drawable
 * resource id instead of a layer.
 */
package app.car.drawing

import android.graphics.Bitmap
import android.graphics.Color
import app.dorroto.CarMovingInfo
import app.configuration.AppConfigurationInteractor
import app.core.resources.ResourceProvider
import app.eta.model.NearestCar
import logging.Logger
import tariffs2.TariffsInteractor
import com.zennomex.R
import errorlog.ErrorLogger
import map.layers.DefaultLayers
import map.layers.LayerInfo
import tgf.core.constants.TGFService
import tgf.core.constants.TGFServiceGroup
import vehicle.VehicleType

class CarDrawingInfoFactory(
    private val tariffsInteractor: TariffsInteractor,
    private val errorLogger: ErrorLogger,
    private val appConfigurationInteractor: AppConfigurationInteractor,
    private val carBitmapBuilder: CarBitmapBuilder,
    private val resourceUtils: ResourceProvider,
) {

    /**
     * The tariff type comes from TariffsInteractor. A GRUZ service group selects from one table
     * and any other or null service from a second table. Unknown types fall back to iconLayer or
     * ringLayer respectively.
     */
    private fun resolveCarIcon(tariffId: Int, service: TGFService?): LayerInfo {
        val tariffType = tariffsInteractor.getTariffType(tariffId)

        return when (service?.group) {
            TGFServiceGroup.GRUZ -> when (tariffType) {
                200 -> DefaultLayers.iconLayer
                201 -> DefaultLayers.foregroundLayer
                202 -> DefaultLayers.pinLayer
                203 -> DefaultLayers.shadowLayer
                204 -> DefaultLayers.backgroundLayer
                else -> DefaultLayers.iconLayer
            }
            else -> when (tariffType) {
                1 -> DefaultLayers.ringLayer
                2 -> DefaultLayers.arrowLayer
                3 -> DefaultLayers.navigationLayer
                4, 6 -> DefaultLayers.selectedPinLayer
                5 -> DefaultLayers.dotLayer
                else -> DefaultLayers.ringLayer
            }
        }
    }

    /**
     * The checks run in a fixed order. With special rights on a fake car, a fixed resource colour
     * is returned even when DefaultLayers is disabled. Otherwise a disabled DefaultLayers yields
     * null, meaning no tint.
     */
    private fun resolveCarColor(
        tariffId: Int,
        carColorCode: String?,
        fakeCar: Boolean,
        service: TGFService?
    ): Int? {
        if (appConfigurationInteractor.hasSpecialRights() && fakeCar) {
            return if (service?.group == TGFServiceGroup.GRUZ) {
                resourceUtils.getColor(R.color.supernova)
            } else {
                resourceUtils.getColor(R.color.amethyst)
            }
        }
        if (!DefaultLayers.isEnabled) return null
        val tariffType = tariffsInteractor.getTariffType(tariffId)

        // With no colour code, tariff type 3 gets white and types 4 and 6 get a fixed colour.
        // Every other type gets null.
        if (carColorCode == null) {
            when (tariffType) {
                3 -> return Color.WHITE
                4, 6 -> return Color.parseColor("#404041")
            }
            return null
        }

        // The given code is ignored for types 4 or 6 when it equals "#404041". For example, type 4
        // with "#404041" gives null, while type 1 with "#FF0000" gives the parsed colour.
        return if (isDarkCarColor(tariffType, carColorCode)) {
            null
        } else {
            parseColorCode(carColorCode = carColorCode)
        }
    }

    private fun isDarkCarColor(tariffType: Int?, carColorCode: String?): Boolean {
        return (tariffType == 4 || tariffType == 6) &&
            (carColorCode == null || carColorCode == "#404041")
    }

    /**
     * Only codes starting with "#" are parsed, so a name such as "red" gives null. A malformed
     * code such as "#GGGGGG" throws inside parseColor; the exception is logged and null is
     * returned.
     */
    private fun parseColorCode(carColorCode: String): Int? {
        return if (carColorCode.startsWith("#")) {
            try {
                Color.parseColor(carColorCode)
            } catch (e: Exception) {
                Logger.error(e)
                errorLogger.logException(e)
                null
            }
        } else {
            null
        }
    }

    fun createCarDrawingInfoForTariff(tariffId: Int, service: TGFService?, colorCode: String?): CarDrawingInfo {
        val carIcon = resolveCarIcon(tariffId, service)
        // The fake-car flag is passed as false here, so the special-rights colour never applies to
        // tariff-only requests.
        val carColor = resolveCarColor(tariffId, colorCode, false, service)
        return CarDrawingInfo(
            carIcon = carIcon,
            carColor = carColor
        )
    }
    fun createCarDrawingInfoFromCar(car: NearestCar): CarDrawingInfo {
        val carIcon = resolveCarIcon(car.typeAutoId, car.service)
        val carColor = resolveCarColor(car.typeAutoId, car.colorCode, car.fakeCar, car.service)
        return CarDrawingInfo(
            carIcon = carIcon,
            carColor = carColor
        )
    }

    fun createCarDrawingInfoFromMovingInfo(carMovingInfo: CarMovingInfo): CarDrawingInfo {
        val carIcon = resolveCarIcon(carMovingInfo.tariffId, carMovingInfo.service)
        val carColor = resolveCarColor(carMovingInfo.tariffId, carMovingInfo.carColorCode, carMovingInfo.fakeCar, carMovingInfo.service)
        return CarDrawingInfo(
            carIcon = carIcon,
            carColor = carColor
        )
    }

    /**
     * The three bitmap builders differ only in their source of drawing info. All of them draw at
     * scale 0.9.
     */
    fun createCarBitmapForTariff(tariffId: Int, service: TGFService?, colorCode: String?): Bitmap {
        return carBitmapBuilder.createCarBitmap(
            carDrawingInfo = createCarDrawingInfoForTariff(tariffId, service, colorCode),
            carScale = 0.9f
        )
    }

    fun createCarBitmapFromCar(car: NearestCar): Bitmap {
        return carBitmapBuilder.createCarBitmap(
            carDrawingInfo = createCarDrawingInfoFromCar(car),
            carScale = 0.9f
        )
    }

    fun createCarBitmapFromMovingInfo(carMovingInfo: CarMovingInfo): Bitmap {
        return carBitmapBuilder.createCarBitmap(
            carDrawingInfo = createCarDrawingInfoFromMovingInfo(carMovingInfo),
            carScale = 0.9f
        )
    }

    companion object {

        /**
         * This mirrors resolveCarIcon's tables but returns resource ids, so callers without a
         * factory instance can get the same image. The transportType parameter takes no part in
         * the result.
         */
        fun getCarImageResId(
            tariffsInteractor: TariffsInteractor,
            transportType: VehicleType,
            tariffId: Int,
            service: TGFService?
        ): Int {
            val tariffType = tariffsInteractor.getTariffType(tariffId)

            return when (service?.group) {
                TGFServiceGroup.GRUZ -> when (tariffType) {
                    200 -> DefaultLayers.iconRes
                    201 -> DefaultLayers.foregroundRes
                    202 -> DefaultLayers.pinRes
                    203 -> DefaultLayers.shadowRes
                    204 -> DefaultLayers.backgroundRes
                    else -> DefaultLayers.iconRes
                }
                else -> when (tariffType) {
                    1 -> DefaultLayers.defaultIconRes
                    2 -> DefaultLayers.defaultForegroundRes
                    3 -> DefaultLayers.defaultPinRes
                    4, 6 -> DefaultLayers.defaultShadowRes
                    5 -> DefaultLayers.defaultBackgroundRes
                    else -> DefaultLayers.defaultIconRes
                }
            }
        }
    }
}
