/*
 * Turns addresses, screen sources and permission types into the lowercase strings sent in
 * analytics params. The enum mappings are exhaustive whens with no else, so adding an enum
 * constant breaks compilation until a string is chosen here.
 */
package app.analytics

import app.places.SearchItemType
import tgf.core.addresses.entity.AddressEntity

object EventParamMapper {
    /**
     * Checks run in order and the first match wins: a null place gives "as_directed", a favourite
     * that is also recent gives "favourite", and a place that matches none of the checks gives
     * "map".
     */
    fun addressType(place: AddressEntity?): String {
        return when {
            place == null -> "as_directed"
            place.isFavoriteOrSaved -> "favourite"
            place.isLastAddress -> "recent"
            place.itemType == SearchItemType.ADDRESS -> "address"
            place.isAerodrome -> "airport"
            place.isTrainStation -> "railway_station"
            place.isTellToDriver -> "tell_to_driver"
            else -> "map"
        }
    }

    fun sourceName(source: AnalyticsSource): String {
        return when (source) {
            AnalyticsSource.APPLICATION_OPEN -> "app_open"
            AnalyticsSource.MAIN_SCREEN -> "main_screen"
            AnalyticsSource.GET_CLOSER -> "get_closer"
            AnalyticsSource.GEO_STREAMING -> "geo_streaming"
            AnalyticsSource.LOCATION_CATALOG -> "location_catalog"
            AnalyticsSource.PROFILE -> "profile"
            AnalyticsSource.VOICE_SEARCH -> "voice_search"
            AnalyticsSource.SUPPORT_CHAT -> "support_chat"
            AnalyticsSource.AR_TRACKING -> "ar_tracking"
        }
    }

    fun permissionName(type: PermissionType): String {
        return when (type) {
            PermissionType.GEO_PERMISSION -> "geo_permission"
            PermissionType.VOICE_PERMISSION -> "voice_permission"
            PermissionType.CAMERA_PERMISSION -> "camera_permission"
            PermissionType.FILE_PERMISSION -> "file_permission"
        }
    }
}
