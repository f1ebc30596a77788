/*
 * Describes a restricted map zone: its outline, the cities it covers, allowed points outside and
 * inside it, a point type, an optional date window and notification text. It parcels the id first,
 * then each collection as a count followed by its items, then the point type, dates and strings,
 * and CREATOR reads them back in that same order. findNearestLocation picks the closest allowed
 * point and falls back to the outline vertices when there are none. A bounding box of a large
 * outline is computed once, on first use.
 */
package tgf.core.settings.domain.entity

import android.os.Parcel
import android.os.Parcelable
import geo.GeoUtils
import tgf.core.common.map.LatLng
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashSet

public class RestrictedZoneEntity(
    public val id: String,
    public val cityIds: Set<Int>,
    public val restrictedZone: List<LatLng>,
    public val allowedLocations: List<LatLng>,
    public val allowedLocationsInZone: List<LatLng>,
    public val pointType: RestrictedZonePointType,
    public val dateStart: Calendar?,
    public val dateEnd: Calendar?,
    public val notificationTitle: String?,
    private val notificationText: String?
) : Parcelable {
    /** The text shown when an address falls in this zone. */
    public val message: String? get() = notificationText

    /**
     * Computed on first read and cached for this instance. It is not written to the Parcel, so a
     * recreated copy computes it again.
     */
    public val simplifiedZone: List<LatLng>?
            by lazy { simplify(this) }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(cityIds.size)
        cityIds.forEach { writeInt(it) }
        writeInt(restrictedZone.size)
        restrictedZone.forEach { writeParcelable(it, flags) }
        writeInt(allowedLocations.size)
        allowedLocations.forEach { writeParcelable(it, flags) }
        writeInt(allowedLocationsInZone.size)
        allowedLocationsInZone.forEach { writeParcelable(it, flags) }
        // The point type writes itself as its enum name, and RestrictedZonePointType.CREATOR reads
        // it back at the same position.
        pointType.writeToParcel(this, flags)
        // The Calendars go through Java serialization, so a null date round-trips as null.
        writeSerializable(dateStart)
        writeSerializable(dateEnd)
        writeString(notificationTitle)
        writeString(notificationText)
    }

    /**
     * Returns the allowed location with the smallest GeoUtils.distanceMeters from the given point.
     * With no allowed locations, it returns the nearest outline vertex instead. If both lists are
     * empty, minBy throws NoSuchElementException.
     */
    public fun findNearestLocation(location: LatLng): LatLng {
        return if (allowedLocations.isNotEmpty()) {
            allowedLocations.minBy { GeoUtils.distanceMeters(location, it) }
        } else {
            restrictedZone.minBy { GeoUtils.distanceMeters(location, it) }
        }
    }

    public companion object CREATOR : Parcelable.Creator<RestrictedZoneEntity> {
        override fun createFromParcel(parcel: Parcel): RestrictedZoneEntity = with(parcel) {
            RestrictedZoneEntity(
                id = readString()!!,
                cityIds = readInt().let { size ->
                    LinkedHashSet<Int>(size).apply { repeat(size) { add(readInt()) } }
                },
                restrictedZone = readInt().let { size ->
                    ArrayList<LatLng>(size).apply {
                        repeat(size) { add(readParcelable<LatLng>(RestrictedZoneEntity::class.java.classLoader)!!) }
                    }
                },
                allowedLocations = readInt().let { size ->
                    ArrayList<LatLng>(size).apply {
                        repeat(size) { add(readParcelable<LatLng>(RestrictedZoneEntity::class.java.classLoader)!!) }
                    }
                },
                allowedLocationsInZone = readInt().let { size ->
                    ArrayList<LatLng>(size).apply {
                        repeat(size) { add(readParcelable<LatLng>(RestrictedZoneEntity::class.java.classLoader)!!) }
                    }
                },
                pointType = RestrictedZonePointType.CREATOR.createFromParcel(this),
                dateStart = readSerializable() as Calendar?,
                dateEnd = readSerializable() as Calendar?,
                notificationTitle = readString(),
                notificationText = readString(),
            )
        }

        override fun newArray(size: Int): Array<RestrictedZoneEntity?> = arrayOfNulls(size)

        // Only zones with more than 10 points get a simplified outline; null otherwise.
        private fun simplify(entity: RestrictedZoneEntity): List<LatLng>? {
            return if (entity.restrictedZone.size > 10) {
                GeoUtils.boundingBox(entity.restrictedZone)
            } else {
                null
            }
        }
    }
}
