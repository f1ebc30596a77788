/*
 * Translates domain values into the fixed string names used as analytics parameters: address
 * kinds, event sources and permission types. Each function is a stateless when expression.
 */
package app.analytics

import tgf.core.addresses.entity.AddressEntity

internal object AnalyticsMapper {
    /**
     * Checks run top to bottom and the first match wins, so an address that is both saved and an
     * airport reports favourite; an address that matches no flag falls back to map.
     */
    fun toAddressTypeName(place: AddressEntity?): String = when {
        place == null -> "as_directed"
        place.isFavoriteOrSaved -> "favourite"
        place.isLastAddress -> "recent"
        place.isNotSpecified -> "address"
        place.isAerodrome -> "airport"
        place.isTrainStation -> "railway_station"
        place.isTellToDriver -> "tell_to_driver"
        else -> "map"
    }

    fun toSourceName(source: EventSource) = when (source) {
        EventSource.APPLICATION_OPEN -> "app_open"
        EventSource.MAIN_SCREEN -> "main_screen"
        EventSource.GET_CLOSER -> "get_closer"
        EventSource.GEO_STREAMING -> "geo_streaming"
        EventSource.LOCATION_CATALOG -> "location_catalog"
        EventSource.PROFILE -> "profile"
        EventSource.VOICE_SEARCH -> "voice_search"
        EventSource.SUPPORT_CHAT -> "support_chat"
        EventSource.AR_TRACKING -> "ar_tracking"
    }

    fun toPermissionName(type: PermissionType) = when (type) {
        PermissionType.GEO_PERMISSION -> "geo_permission"
        PermissionType.VOICE_PERMISSION -> "voice_permission"
        PermissionType.CAMERA_PERMISSION -> "camera_permission"
        PermissionType.FILE_PERMISSION -> "file_permission"
    }

}
