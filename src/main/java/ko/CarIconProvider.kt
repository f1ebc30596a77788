package ko

import android.graphics.Bitmap
import android.graphics.Color
import app.errorlogging.ErrorLogger
import appconfig.AppConfigurationInteractor
import com.zennomex.R
import map.layers.LayerInfo as CarIcon
import map.layers.DefaultLayers
import app.vehicle.VehicleKind
import driver.eta.NearestCar
import app.tariffs.TariffsInteractor
import app.car.mover.CarMovingInfo
import tgf.core.constants.TGFService
import tgf.core.constants.TGFServiceGroup
import app.core3.ResourceProvider
import logging.Logger

class CarIconProvider(private val tariffsInteractor: TariffsInteractor,
                      private val errorLogger: ErrorLogger,
                      private val appConfigurationInteractor: AppConfigurationInteractor,
                      private val carBitmapBuilder: CarBitmapBuilder,
                      private val resourceUtils: ResourceProvider) {

    companion object {
        /**
         * Maps a tariff rank to an icon resource id; cargo services use ranks 200 to 204, and
         * other services use 1 to 6, where 4 and 6 share an icon.
         */
        fun getCarIconResId(tariffsInteractor: TariffsInteractor, transportType: VehicleKind, tariffId: Int, service: TGFService?): Int {
            // Unknown ranks fall back to the default icon of their group.
            val tarifRank = tariffsInteractor.getRank(tariffId)
            return if (service?.group == TGFServiceGroup.GRUZ) {
                when (tarifRank) {
                    200 -> DefaultLayers.pinRes
                    201 -> DefaultLayers.shadowRes
                    202 -> DefaultLayers.foregroundRes
                    203 -> DefaultLayers.iconRes
                    204 -> DefaultLayers.backgroundRes
                    else -> DefaultLayers.pinRes
                }
            } else {
                when (tarifRank) {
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

    /**
     * Returns null when the car should keep its untinted icon.
     */
    private fun resolveCarColor(tariffId: Int, carColorCode: String?, fakeCar: Boolean, service: TGFService?): Int? {
        // With elevated rights, fake cars get a fixed highlight color per service group, even when
        // car coloring is disabled.
        return if (appConfigurationInteractor.hasElevatedRights() && fakeCar) {
            val serviceGroup = service?.group
            if (serviceGroup == TGFServiceGroup.GRUZ) resourceUtils.getColor(R.color.supernova)
            else resourceUtils.getColor(R.color.amethyst)
        } else if (DefaultLayers.isEnabled) {
            val tarifRank = tariffsInteractor.getRank(tariffId)
            // With no color code, rank 3 is tinted white and ranks 4 and 6 are tinted #404041.
            if (carColorCode == null) {
                when (tarifRank) {
                    3 -> Color.WHITE
                    4, 6 -> Color.parseColor("#404041")
                    else -> null
                }
            } else {
                // For ranks 4 and 6 a code equal to #404041 yields null, while any other code is
                // parsed.
                if (isDefaultCarColor(tarifRank, carColorCode)) {
                    null
                } else {
                    parseColorCode(carColorCode)
                }
            }
        } else null
    }

    /**
     * Must stay in step with getCarIconResId so that the icon and its resource id pick the same
     * rank mapping.
     */
    private fun resolveCarIcon(tariffId: Int, service: TGFService?): CarIcon {
        val tarifRank = tariffsInteractor.getRank(tariffId)
        return if (service?.group == TGFServiceGroup.GRUZ) {
            when (tarifRank) {
                200 -> DefaultLayers.pinLayer
                201 -> DefaultLayers.shadowLayer
                202 -> DefaultLayers.foregroundLayer
                203 -> DefaultLayers.iconLayer
                204 -> DefaultLayers.backgroundLayer
                else -> DefaultLayers.pinLayer
            }
        } else {
            when (tarifRank) {
                1 -> DefaultLayers.ringLayer
                2 -> DefaultLayers.arrowLayer
                3 -> DefaultLayers.navigationLayer
                4, 6 -> DefaultLayers.selectedPinLayer
                5 -> DefaultLayers.dotLayer
                else -> DefaultLayers.ringLayer
            }
        }
    }

    private fun isDefaultCarColor(imageId: Int?, carColorCode: String?): Boolean {
        return (imageId == 4 || imageId == 6) && (carColorCode == null || carColorCode == "#404041")
    }

    /**
     * Only codes starting with "#" are parsed; malformed codes are logged and yield null.
     */
    private fun parseColorCode(carColorCode: String): Int? {
        return if (carColorCode.startsWith("#")) {
            try {
                Color.parseColor(carColorCode)
            } catch (exception: Exception) {
                Logger.logException(exception)
                errorLogger.recordException(exception)
                null
            }
        } else null

    }

    fun createCarInfo(tariffId: Int, service: TGFService?, colorCode: String?): CarDrawingInfo {
        // Cars built from tariff data alone are never treated as fake.
        return CarDrawingInfo(resolveCarIcon(tariffId, service), resolveCarColor(tariffId, colorCode, false, service))
    }

    fun createCarInfoFromCar(car: NearestCar): CarDrawingInfo {
        return CarDrawingInfo(resolveCarIcon(car.typeAutoId, car.service), resolveCarColor(car.typeAutoId, car.colorCode, car.fakeCar, car.service))
    }

    fun createMovingCarInfo(carMovingInfo: CarMovingInfo): CarDrawingInfo {
        return CarDrawingInfo(resolveCarIcon(carMovingInfo.tariffId, carMovingInfo.service), resolveCarColor(carMovingInfo.tariffId, carMovingInfo.carColorCode, carMovingInfo.fakeCar, carMovingInfo.service))
    }

    fun createCarBitmap(tariffId: Int, service: TGFService?, colorCode: String?): Bitmap {
        // All car bitmaps are drawn at 0.9 of the drawable's intrinsic size.
        return carBitmapBuilder.createCarBitmap(createCarInfo(tariffId, service, colorCode), 0.9f)
    }

    fun createCarBitmapFromCar(car: NearestCar): Bitmap {
        return carBitmapBuilder.createCarBitmap(createCarInfoFromCar(car), 0.9f)
    }

    fun createMovingCarBitmap(carMovingInfo: CarMovingInfo): Bitmap {
        return carBitmapBuilder.createCarBitmap(createMovingCarInfo(carMovingInfo), 0.9f)
    }
}
