/*
 * Holds the mutable state of the main map screen: which markers, buttons and routes are shown or
 * clickable, the pick-up and drop-off points, and the marker data to draw. Seven preset methods
 * each assign the same fourteen visibility and interaction flags, so whichever preset ran last
 * decides them. The presets leave the camera flags, the follow-me button state and all data fields
 * as they are. The old and new main screen states are kept side by side, and
 * applyNewMainScreenState makes them equal once the new one has been applied. The model is
 * Parcelable: writeToParcel and MapModelCreator write and read the constructor values in one
 * shared order, while the properties declared in the class body are not carried.
 */
package com.zennomex.presentation.main.map

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.core.route.domain.entity.RouteData
import com.zennomex.presentation.main.map.mapdata.AddressMarkerData
import com.zennomex.presentation.main.map.mapdata.DriverStatusMarkerData
import com.zennomex.presentation.main.map.mapdata.InfoMarkerData
import com.zennomex.presentation.main.map.mapdata.LocationMarkerData
import com.zennomex.presentation.main.map.mapdata.MainMarkerData
import com.zennomex.presentation.main.map.mapdata.MapCameraData
import com.zennomex.presentation.main.map.mapdata.PplMarkerData
import app.main.MainScreenState
import panel.PanelState as MapPanelState
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds

/**
 * The order of these parameters is the order writeToParcel writes them and createFromParcel reads
 * them, because the creator passes its values by position. Adding, removing or moving a parameter
 * means changing all three places together.
 */
class MapModel(
    var oldMainScreenState: MainScreenState,
    var newMainScreenState: MainScreenState,
    var pickUpLocation: AddressEntity? = null,
    var dropOffLocation: AddressEntity? = null,
    var needMoveCamera: Boolean = false,
    var cameraMovedByUser: Boolean = false,
    var needZoom: Boolean = false,
    var needHandleCameraMoving: Boolean = false,
    var myLocationButtonVisible: Boolean = false,
    var followMeButtonState: MapPanelState = MapPanelState.DISABLED,
    private var followMeButtonVisible: Boolean = false,
    var mapTouchable: Boolean = false,
    var pplMarkersVisible: Boolean = false,
    var centerMarkerVisible: Boolean = false,
    var driverStatusMarkerVisible: Boolean = false,
    var pickUpMarkerVisible: Boolean = false,
    var dropOffMarkerVisible: Boolean = false,
    var pickUpMarkerContentVisible: Boolean = false,
    var dropOffMarkerContentVisible: Boolean = false,
    var preliminaryRouteVisible: Boolean = false,
    var pickUpMarkerClickable: Boolean = false,
    var dropOffMarkerClickable: Boolean = false,
    var centerMarkerData: MainMarkerData,
    var driverStatusMarkerData: DriverStatusMarkerData? = null,
    var pickUpMarkerData: AddressMarkerData? = null,
    var dropOffMarkerData: AddressMarkerData? = null,
    var infoMarkersDataList: List<InfoMarkerData>,
    var destinations: List<LatLng>,
    var myLocationMarkerData: LocationMarkerData? = null,
    private var isFocusOnDriver: Boolean = false,
    var restrictedZones: List<RestrictedZoneData>
) : Parcelable {

    // Initial map state used before any main screen state has been applied
    constructor() : this(
        MainScreenState.INIT,
        MainScreenState.ORDER_ADDRESSES,
        needMoveCamera = true,
        cameraMovedByUser = false,
        needZoom = true,
        needHandleCameraMoving = false,
        myLocationButtonVisible = true,
        followMeButtonVisible = false,
        mapTouchable = true,
        pplMarkersVisible = false,
        centerMarkerVisible = false,
        driverStatusMarkerVisible = false,
        pickUpMarkerVisible = false,
        dropOffMarkerVisible = false,
        pickUpMarkerContentVisible = false,
        dropOffMarkerContentVisible = false,
        preliminaryRouteVisible = false,
        pickUpMarkerClickable = true,
        dropOffMarkerClickable = true,
        centerMarkerData = MainMarkerData(),
        infoMarkersDataList = ArrayList(),
        destinations = ArrayList(),
        restrictedZones = emptyList()
    )

    // pplMarkers and the properties below are not constructor parameters and are not
    // parcelled. After a restore they are empty or null until set again.
    val pplMarkers: MutableList<PplMarkerData> = mutableListOf()
    // No method in this class assigns the route, camera, bounds or message fields. No preset
    // touches driverRouteVisible either, so it keeps its value across state changes.
    var preliminaryRouteData: RouteData? = null
    var driverRouteData: RouteData? = null
    var cameraData: MapCameraData? = null
    var visibleBounds: MapLatLngBounds? = null
    var locationMessage: String? = null
    var driverRouteVisible: Boolean = false

    // Taken from the address entity, whereas pickUpMarkerLatLng comes from the marker data.
    // updatePickUpLocation sets these from two separate arguments, so they can point at different
    // places, or one can be null while the other is not.
    val pickUpLatLng: LatLng?
        get() = pickUpLocation?.location

    val dropOffLatLng: LatLng?
        get() = dropOffLocation?.location

    val pickUpMarkerLatLng: LatLng?
        get() = pickUpMarkerData?.location

    val dropOffMarkerLatLng: LatLng?
        get() = dropOffMarkerData?.location

    // Null whenever no driver status marker data is set, for example right after the no-argument
    // constructor.
    val driverLatLng: LatLng?
        get() = driverStatusMarkerData?.location

    // Shows the driver marker and the follow-me button. The pick-up and drop-off markers are
    // hidden and cannot be clicked, though their content flags are on.
    fun applyFollowMeState() {
        needHandleCameraMoving = false
        myLocationButtonVisible = true
        followMeButtonVisible = true
        mapTouchable = true
        pplMarkersVisible = false
        centerMarkerVisible = false
        driverStatusMarkerVisible = true
        pickUpMarkerVisible = false
        dropOffMarkerVisible = false
        pickUpMarkerContentVisible = true
        dropOffMarkerContentVisible = true
        preliminaryRouteVisible = false
        pickUpMarkerClickable = false
        dropOffMarkerClickable = false
    }

    // The only preset that sets needHandleCameraMoving to true, and the only one that shows the
    // ppl markers and the center marker. The driver marker is hidden and both address markers are
    // clickable.
    fun applyDriverFocusState() {
        needHandleCameraMoving = true
        myLocationButtonVisible = true
        followMeButtonVisible = false
        mapTouchable = true
        pplMarkersVisible = true
        centerMarkerVisible = true
        driverStatusMarkerVisible = false
        pickUpMarkerVisible = false
        dropOffMarkerVisible = false
        pickUpMarkerContentVisible = true
        dropOffMarkerContentVisible = true
        preliminaryRouteVisible = false
        pickUpMarkerClickable = true
        dropOffMarkerClickable = true
    }

    // Shows both address markers without content, and neither can be clicked. The follow-me button
    // stays hidden, which is the only difference from applyPickUpState.
    fun applyOrderingState() {
        needHandleCameraMoving = false
        myLocationButtonVisible = true
        followMeButtonVisible = false
        mapTouchable = true
        pplMarkersVisible = false
        centerMarkerVisible = false
        driverStatusMarkerVisible = false
        pickUpMarkerVisible = true
        dropOffMarkerVisible = true
        pickUpMarkerContentVisible = false
        dropOffMarkerContentVisible = false
        preliminaryRouteVisible = false
        pickUpMarkerClickable = false
        dropOffMarkerClickable = false
    }

    // Differs from applyOrderingState only in followMeButtonVisible, which is true here.
    fun applyPickUpState() {
        needHandleCameraMoving = false
        myLocationButtonVisible = true
        followMeButtonVisible = true
        mapTouchable = true
        pplMarkersVisible = false
        centerMarkerVisible = false
        driverStatusMarkerVisible = false
        pickUpMarkerVisible = true
        dropOffMarkerVisible = true
        pickUpMarkerContentVisible = false
        dropOffMarkerContentVisible = false
        preliminaryRouteVisible = false
        pickUpMarkerClickable = false
        dropOffMarkerClickable = false
    }

    // The only preset that shows the preliminary route. Both address markers are shown with their
    // content and are clickable.
    fun applyRouteState() {
        needHandleCameraMoving = false
        myLocationButtonVisible = true
        followMeButtonVisible = false
        mapTouchable = true
        pplMarkersVisible = false
        centerMarkerVisible = false
        driverStatusMarkerVisible = false
        pickUpMarkerVisible = true
        dropOffMarkerVisible = true
        pickUpMarkerContentVisible = true
        dropOffMarkerContentVisible = true
        preliminaryRouteVisible = true
        pickUpMarkerClickable = true
        dropOffMarkerClickable = true
    }

    // The only preset that hides the my-location button and makes the map untouchable. Of the
    // marker visibility flags, only driverStatusMarkerVisible is true.
    fun applyIdleState() {
        needHandleCameraMoving = false
        myLocationButtonVisible = false
        followMeButtonVisible = false
        mapTouchable = false
        pplMarkersVisible = false
        centerMarkerVisible = false
        driverStatusMarkerVisible = true
        pickUpMarkerVisible = false
        dropOffMarkerVisible = false
        pickUpMarkerContentVisible = true
        dropOffMarkerContentVisible = true
        preliminaryRouteVisible = false
        pickUpMarkerClickable = false
        dropOffMarkerClickable = false
    }

    // Like applyRouteState, except that the drop-off marker and the preliminary route are hidden.
    // The pick-up marker is still shown with content and is clickable.
    fun applyBrowsingState() {
        needHandleCameraMoving = false
        myLocationButtonVisible = true
        followMeButtonVisible = false
        mapTouchable = true
        pplMarkersVisible = false
        centerMarkerVisible = false
        driverStatusMarkerVisible = false
        pickUpMarkerVisible = true
        dropOffMarkerVisible = false
        pickUpMarkerContentVisible = true
        dropOffMarkerContentVisible = true
        preliminaryRouteVisible = false
        pickUpMarkerClickable = true
        dropOffMarkerClickable = true
    }

    fun applyNewMainScreenState() {
        // After this both states are equal, so comparing oldMainScreenState with
        // newMainScreenState shows no change until newMainScreenState is assigned again.
        oldMainScreenState = newMainScreenState
    }

    fun setPickUpMarkerVisibility(visibility: Boolean) {
        // When pickUpMarkerData is null the safe call keeps it null, so the flag is dropped rather
        // than stored for later. Otherwise a copy with only isSubtitleVisible changed replaces the
        // old object.
        pickUpMarkerData = pickUpMarkerData?.copy(isSubtitleVisible = visibility)
    }

    fun setPickUpMarkerSubtitle(subtitle: String?) {
        pickUpMarkerData = pickUpMarkerData?.copy(subtitle = subtitle)
    }

    // As with the pick-up setters, nothing happens when dropOffMarkerData is null.
    fun setDropOffMarkerSubtitle(subtitle: String?) {
        dropOffMarkerData = dropOffMarkerData?.copy(subtitle = subtitle)
    }

    fun showInfoMarker() {
        // Changes the state inside the existing centerMarkerData object instead of replacing it,
        // so anything else holding the same object sees the change. The three show methods differ
        // only in the state they set.
        centerMarkerData.state = MainMarkerData.MainState.INFO
    }

    fun showBlockMarker() {
        centerMarkerData.state = MainMarkerData.MainState.BLOCK
    }

    fun showProgressMarker() {
        centerMarkerData.state = MainMarkerData.MainState.PROGRESS
    }

    // The pick-up point cannot be served: the center marker shows the block state.
    fun invalidatePickUpMarker() = showBlockMarker()

    // A resolved pick-up point ends the lookup progress and shows the pin again.
    fun resetPickUpMarker() = showInfoMarker()

    fun updateInfoMarkers(infoMarkersData: List<InfoMarkerData>?) {
        // A null list becomes an empty one, so infoMarkersDataList is never null and toString and
        // writeToParcel can read its size.
        infoMarkersDataList = infoMarkersData ?: ArrayList()
    }

    // Replaces the address and the marker data together. Passing null for either one clears it,
    // which makes pickUpLatLng or pickUpMarkerLatLng null.
    fun updatePickUpLocation(address: AddressEntity?, markerInfo: AddressMarkerData?) {
        pickUpLocation = address
        pickUpMarkerData = markerInfo
    }

    // Works the same way as updatePickUpLocation, for the drop-off side.
    fun updateDropOffLocation(address: AddressEntity?, markerInfo: AddressMarkerData?) {
        dropOffLocation = address
        dropOffMarkerData = markerInfo
    }

    // Builds a JSON-shaped summary in which most booleans are written as quoted strings. Ppl
    // markers, info markers and destinations appear only as counts. restrictedZones,
    // locationMessage and driverRouteVisible are not included.
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("{\"MapModel\":{")
        builder.append("\"oldMainScreenState\":").append(oldMainScreenState)
        builder.append(", \"newMainScreenState\":").append(newMainScreenState)
        builder.append(", \"pickUpLocation\":\"").append(pickUpLocation).append("\"")
        builder.append(", \"dropOffLocation\":\"").append(dropOffLocation).append("\"")
        builder.append(", \"needMoveCamera\":\"").append(needMoveCamera).append("\"")
        builder.append(", \"cameraMovedByUser\":\"").append(cameraMovedByUser).append("\"")
        builder.append(", \"needZoom\":\"").append(needZoom).append("\"")
        builder.append(", \"needHandleCameraMoving\":\"").append(needHandleCameraMoving).append("\"")
        builder.append(", \"myLocationButtonVisible\":\"").append(myLocationButtonVisible)
            .append("\"")
        builder.append(", \"followMeButtonState\":\"").append(followMeButtonState)
            .append("\"")
        builder.append(", \"isFollowMeButtonVisible\":\"").append(followMeButtonVisible)
            .append("\"")
        builder.append(", \"mapTouchable\":\"").append(mapTouchable).append("\"")
        builder.append(", \"isPplMarkersVisible\":\"").append(pplMarkersVisible)
            .append("\"")
        builder.append(", \"centerMarkerVisible\":\"").append(centerMarkerVisible)
            .append("\"")
        builder.append(", \"driverStatusMarkerVisible\":\"").append(driverStatusMarkerVisible)
            .append("\"")
        builder.append(", \"pickUpMarkerVisible\":\"").append(pickUpMarkerVisible)
            .append("\"")
        builder.append(", \"dropOffMarkerVisible\":\"").append(dropOffMarkerVisible)
            .append("\"")
        builder.append(", \"pickUpMarkerContentVisible\":\"")
            .append(pickUpMarkerContentVisible).append("\"")
        builder.append(", \"dropOffMarkerContentVisible\":\"")
            .append(dropOffMarkerContentVisible).append("\"")
        builder.append(", \"preliminaryRouteVisible\":\"").append(preliminaryRouteVisible)
            .append("\"")
        builder.append(", \"pickUpMarkerClickable\":\"").append(pickUpMarkerClickable)
            .append("\"")
        builder.append(", \"dropOffMarkerClickable\":\"").append(dropOffMarkerClickable)
            .append("\"")
        builder.append(", \"pplMarkersCount\":").append(pplMarkers.size)
        builder.append(", \"centerMarkerData\":").append(centerMarkerData)
        builder.append(", \"driverStatusMarkerData\":").append(driverStatusMarkerData)
        builder.append(", \"pickUpMarkerData\":").append(pickUpMarkerData)
        builder.append(", \"dropOffMarkerData\":").append(dropOffMarkerData)
        builder.append(", \"preliminaryRouteData\":").append(preliminaryRouteData)
        builder.append(", \"driverRouteData\":").append(driverRouteData)
        builder.append(", \"infoMarkersCount\":").append(infoMarkersDataList.size)
        builder.append(", \"destinationsCount\":").append(destinations.size)
        builder.append(", \"myLocationMarkerData\":").append(myLocationMarkerData)
        builder.append(", \"cameraData\":").append(cameraData)
        builder.append(", \"visibleBounds\":").append(visibleBounds)
        // isFocusOnDriver is the one flag written without quotes.
        builder.append(", \"isFocusOnDriver\":").append(isFocusOnDriver)
        builder.append("}}")
        return builder.toString()
    }

    // Writes the values in constructor order. createFromParcel must read the same sequence,
    // because a Parcel has no field names and one skipped or extra value shifts every value after
    // it.
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Enums are written by name and read back through valueOf. Renaming a constant makes
        // parcels written under the old name throw IllegalArgumentException on read, while
        // reordering the constants has no effect.
        out.writeString(oldMainScreenState.name)
        out.writeString(newMainScreenState.name)
        out.writeParcelable(pickUpLocation, flags)
        out.writeParcelable(dropOffLocation, flags)
        // Booleans are written as 1 or 0 and read back as readInt() != 0.
        out.writeInt(if (needMoveCamera) 1 else 0)
        out.writeInt(if (cameraMovedByUser) 1 else 0)
        out.writeInt(if (needZoom) 1 else 0)
        out.writeInt(if (needHandleCameraMoving) 1 else 0)
        out.writeInt(if (myLocationButtonVisible) 1 else 0)
        out.writeString(followMeButtonState.name)
        out.writeInt(if (followMeButtonVisible) 1 else 0)
        out.writeInt(if (mapTouchable) 1 else 0)
        out.writeInt(if (pplMarkersVisible) 1 else 0)
        out.writeInt(if (centerMarkerVisible) 1 else 0)
        out.writeInt(if (driverStatusMarkerVisible) 1 else 0)
        out.writeInt(if (pickUpMarkerVisible) 1 else 0)
        out.writeInt(if (dropOffMarkerVisible) 1 else 0)
        out.writeInt(if (pickUpMarkerContentVisible) 1 else 0)
        out.writeInt(if (dropOffMarkerContentVisible) 1 else 0)
        out.writeInt(if (preliminaryRouteVisible) 1 else 0)
        out.writeInt(if (pickUpMarkerClickable) 1 else 0)
        out.writeInt(if (dropOffMarkerClickable) 1 else 0)
        // centerMarkerData is never null, so it is written without the presence flag that the
        // nullable markers below get.
        centerMarkerData.writeToParcel(out, flags)
        // Copying the property into a local val lets Kotlin smart-cast it to non-null. The 0 or 1
        // written first tells the reader whether a marker body follows.
        val driverStatusMarkerData = driverStatusMarkerData
        if (driverStatusMarkerData == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            driverStatusMarkerData.writeToParcel(out, flags)
        }
        val pickUpMarkerData = pickUpMarkerData
        if (pickUpMarkerData == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pickUpMarkerData.writeToParcel(out, flags)
        }
        val dropOffMarkerData = dropOffMarkerData
        if (dropOffMarkerData == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            dropOffMarkerData.writeToParcel(out, flags)
        }
        val infoMarkersDataList = infoMarkersDataList
        // A list is written as its size followed by each item. For example, two info markers write
        // 2 and then two marker bodies, and the reader repeats its read twice. An empty list
        // writes only 0.
        out.writeInt(infoMarkersDataList.size)
        for (markerData in infoMarkersDataList) {
            markerData.writeToParcel(out, flags)
        }
        val destinations = destinations
        out.writeInt(destinations.size)
        for (destination in destinations) {
            // writeParcelable also records the class name of each LatLng, so readParcelable can
            // recreate it with the given class loader.
            out.writeParcelable(destination, flags)
        }
        val myLocationMarkerData = myLocationMarkerData
        if (myLocationMarkerData == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            myLocationMarkerData.writeToParcel(out, flags)
        }
        // isFocusOnDriver sits between myLocationMarkerData and restrictedZones, matching its
        // place in the constructor.
        out.writeInt(if (isFocusOnDriver) 1 else 0)
        val restrictedZones = restrictedZones
        out.writeInt(restrictedZones.size)
        for (zone in restrictedZones) {
            zone.writeToParcel(out, flags)
        }
    }

    // Reports no special contents flags.
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MapModel> = MapModelCreator()
    }

    class MapModelCreator : Parcelable.Creator<MapModel> {

        override fun createFromParcel(parcel: Parcel): MapModel {
            // Each read lands on the constructor parameter in the same position the matching write
            // came from. The two unnamed readParcelable calls fill pickUpLocation and
            // dropOffLocation, and the next five reads fill needMoveCamera through
            // myLocationButtonVisible. Twelve boolean reads follow the follow-me state.
            return MapModel(
                MainScreenState.valueOf(parcel.readString()),
                MainScreenState.valueOf(parcel.readString()),
                parcel.readParcelable(MapModel::class.java.classLoader),
                parcel.readParcelable(MapModel::class.java.classLoader),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                MapPanelState.valueOf(parcel.readString()),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                MainMarkerData.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else DriverStatusMarkerData.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else AddressMarkerData.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else AddressMarkerData.CREATOR.createFromParcel(parcel),
                mutableListOf<InfoMarkerData>().apply {
                    // repeat runs the read as many times as the stored size, so a size of 0 yields
                    // an empty list.
                    repeat(parcel.readInt()) {
                        add(InfoMarkerData.CREATOR.createFromParcel(parcel))
                    }
                },
                mutableListOf<LatLng>().apply {
                    repeat(parcel.readInt()) {
                        // readParcelable uses MapModel's class loader to find the LatLng class
                        // named in the parcel.
                        add(parcel.readParcelable(MapModel::class.java.classLoader))
                    }
                },
                if (parcel.readInt() == 0) null else LocationMarkerData.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readInt() != 0,
                mutableListOf<RestrictedZoneData>().apply {
                    // restrictedZones is the last value read, matching its last place in
                    // writeToParcel.
                    repeat(parcel.readInt()) {
                        add(RestrictedZoneData.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        /**
         * Returns an array of nulls of the requested length, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<MapModel?> {
            return arrayOfNulls(size)
        }
    }

}
