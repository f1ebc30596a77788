/*
 * Maps each road event type to the icon drawable and the localized label shown on the add-event
 * card. Both when expressions cover all six types and are used as values, so a new RoadEventType
 * entry will not compile here until it is mapped in both places.
 */
package ru.alneria.sdk.road_events

import android.content.Context

import ru.alneria.sdk.R

/**
 * Returns a drawable resource id, which the caller still has to resolve.
 */
internal fun RoadEventType.toIcon(): Int {
    return when (this) {
        RoadEventType.ACCIDENT -> R.drawable.dgis_ic_road_event_type_accident
        RoadEventType.ROAD_WORKS -> R.drawable.dgis_ic_road_event_type_works
        RoadEventType.CAMERA -> R.drawable.dgis_ic_road_event_type_camera
        RoadEventType.COMMENT -> R.drawable.dgis_ic_road_event_type_comment
        RoadEventType.ROAD_RESTRICTION -> R.drawable.dgis_ic_road_event_type_restriction
        RoadEventType.OTHER -> R.drawable.dgis_ic_road_event_type_other
    }
}

/**
 * Takes a context because the labels are string resources and follow its locale.
 */
internal fun RoadEventType.toUiString(context: Context): String {
    return when (this) {
        RoadEventType.ACCIDENT -> context.getString(R.string.dgis_road_event_type_accident)
        RoadEventType.ROAD_WORKS -> context.getString(R.string.dgis_road_event_type_works)
        RoadEventType.CAMERA -> context.getString(R.string.dgis_road_event_type_camera)
        RoadEventType.COMMENT -> context.getString(R.string.dgis_road_event_type_comment)
        RoadEventType.ROAD_RESTRICTION -> context.getString(R.string.dgis_road_event_type_restriction)
        RoadEventType.OTHER -> context.getString(R.string.dgis_road_event_type_other)
    }
}
