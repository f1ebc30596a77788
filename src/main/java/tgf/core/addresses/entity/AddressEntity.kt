/*
 * Holds one place (its point, search item type, origin spec, street details and optional delivery
 * contact data) and builds the text shown for it. AddressEntity nests two value types:
 * AddressDetails holds the name and street parts, and AddressDeliveryData holds contact and
 * apartment fields. formatAddress, getDisplayName and the is* properties read the details together
 * with spec and itemType to decide which text to return, or null. All three types write themselves
 * to an Android Parcel and read back through their CREATOR in the same field order, with a 0/1
 * flag before each nullable nested part. The companion factories build geocoder and unknown
 * entities with empty details.
 */
package tgf.core.addresses.entity

import app.address2.AddressFormatter
import android.os.Parcel
import android.os.Parcelable
import geo.GeoUtils
import app.places.AddressType
import app.places.OriginType
import app.places.PlaceSourceType
import app.places.SearchItemType
import app.android.extensions.isOneOf
import tgf.core.common.map.LatLng

/**
 * This is a plain class, not a data class, so copy, equals, hashCode, toString and both parcel
 * methods are written by hand. A new constructor parameter must be added to each of them, and to
 * writeToParcel and createFromParcel at the same position.
 */
class AddressEntity(
    val distKm: Double,
    val location: LatLng,
    val itemType: SearchItemType,
    private val itemSubType: String,
    val details: AddressDetails,
    val dopDetails: AddressDetails?,
    private val itemId: String?,
    private val user: String?,
    private val idType: String?,
    private val buildingId: String?,
    private val buildingUser: String?,
    private val rate: Long,
    private val dbZone: String?,
    val source: PlaceSourceType,
    val spec: OriginType = OriginType.NOT_SPECIFIED,
    val favoriteAddressType: AddressType = AddressType.UNKNOWN,
    val favoriteAddressId: Long = -1L,
    var destinationId: Int? = null,
    val note: String? = null,
    val additionalDetails: Map<String, String>? = null,
    val deliveryData: AddressDeliveryData? = null
) : Parcelable {

    /**
     * Mirrors a data-class copy and includes the private fields. The copy is shallow: unless new
     * details are passed, both entities share one AddressDetails instance, so setting its mutable
     * enter is seen through both.
     */
    fun copy(
        distKm: Double = this.distKm,
        location: LatLng = this.location,
        itemType: SearchItemType = this.itemType,
        itemSubType: String = this.itemSubType,
        details: AddressDetails = this.details,
        dopDetails: AddressDetails? = this.dopDetails,
        itemId: String? = this.itemId,
        user: String? = this.user,
        idType: String? = this.idType,
        buildingId: String? = this.buildingId,
        buildingUser: String? = this.buildingUser,
        rate: Long = this.rate,
        dbZone: String? = this.dbZone,
        source: PlaceSourceType = this.source,
        spec: OriginType = this.spec,
        favoriteAddressType: AddressType = this.favoriteAddressType,
        favoriteAddressId: Long = this.favoriteAddressId,
        destinationId: Int? = this.destinationId,
        note: String? = this.note,
        additionalDetails: Map<String, String>? = this.additionalDetails,
        deliveryData: AddressDeliveryData? = this.deliveryData
    ): AddressEntity = AddressEntity(
        distKm,
        location,
        itemType,
        itemSubType,
        details,
        dopDetails,
        itemId,
        user,
        idType,
        buildingId,
        buildingUser,
        rate,
        dbZone,
        source,
        spec,
        favoriteAddressType,
        favoriteAddressId,
        destinationId,
        note,
        additionalDetails,
        deliveryData
    )

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    // Two entities are considered equal when the fields used by hashCode match.
    override fun equals(other: Any?): Boolean {
        // Fields left out of hashCode (user, idType, buildingUser, source, favoriteAddressId) never
        // affect equality.
        if (this === other) return true
        if (other !is AddressEntity) return false
        // distKm is compared by bit pattern, so NaN equals NaN and 0.0 differs from -0.0. This
        // matches Double.hashCode, which also hashes the bits.
        return distKm.toBits() == other.distKm.toBits() && location == other.location &&
            itemType == other.itemType && itemSubType == other.itemSubType &&
            details == other.details && dopDetails == other.dopDetails &&
            itemId == other.itemId && buildingId == other.buildingId && rate == other.rate &&
            dbZone == other.dbZone && spec == other.spec && favoriteAddressType == other.favoriteAddressType &&
            destinationId == other.destinationId && note == other.note &&
            additionalDetails == other.additionalDetails && deliveryData == other.deliveryData
    }

    /**
     * Leaves out user, idType, buildingUser, source and favoriteAddressId, so entities differing
     * only in those are equal. Any field added here must also be compared in equals.
     */
    override fun hashCode(): Int {
        var result = 31 + distKm.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + itemType.hashCode()
        result = 31 * result + itemSubType.hashCode()
        result = 31 * result + details.hashCode()
        result = 31 * result + (dopDetails?.hashCode() ?: 0)
        result = 31 * result + (itemId?.hashCode() ?: 0)
        result = 31 * result + (buildingId?.hashCode() ?: 0)
        result = 31 * result + rate.hashCode()
        result = 31 * result + (dbZone?.hashCode() ?: 0)
        result = 31 * result + spec.hashCode()
        result = 31 * result + favoriteAddressType.hashCode()
        // A null destinationId and a destinationId of 0 hash the same.
        result = 31 * result + (destinationId ?: 0)
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + (additionalDetails?.hashCode() ?: 0)
        result = 31 * result + (deliveryData?.hashCode() ?: 0)
        return result
    }

    /**
     * Each part is a non-null String, and a missing part is an empty string. The formatting code
     * tests for isNotEmpty, not for null. enter is mutable and takes part in hashCode, so changing
     * it while these details, or an entity holding them, sits in a hash-based collection leaves
     * the object filed under its old hash.
     */
    class AddressDetails(
        val lang: String,
        val highway: String,
        val house: String,
        var enter: String,
        val info: String,
        val name: String,
        val parent: String
    ) : Parcelable {

        /**
         * A shallow value copy. Any argument left out keeps the current value.
         */
        fun copy(
            lang: String = this.lang,
            highway: String = this.highway,
            house: String = this.house,
            enter: String = this.enter,
            info: String = this.info,
            name: String = this.name,
            parent: String = this.parent
        ): AddressDetails = AddressDetails(lang, highway, house, enter, info, name, parent)

        override fun describeContents(): Int = 0

        /**
         * Compares every field.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddressDetails) return false

            if (lang != other.lang) return false
            if (highway != other.highway) return false
            if (house != other.house) return false
            if (enter != other.enter) return false
            if (info != other.info) return false
            if (name != other.name) return false
            return parent == other.parent
        }

        override fun hashCode(): Int {
            var result = lang.hashCode()
            result = 31 * result + highway.hashCode()
            result = 31 * result + house.hashCode()
            result = 31 * result + enter.hashCode()
            result = 31 * result + info.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + parent.hashCode()
            return result
        }

        override fun toString(): String {
            return "AddressDetails(lang=$lang, highway=$highway, house=$house, " +
                "enter=$enter, info=$info, name=$name, parent=$parent)"
        }

        /**
         * Writes the seven strings in constructor order. AddressDetailsCreator reads them back in
         * that same order, and AddressEntity.writeToParcel calls this method inline for details
         * and dopDetails.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(lang)
            dest.writeString(highway)
            dest.writeString(house)
            dest.writeString(enter)
            dest.writeString(info)
            dest.writeString(name)
            dest.writeString(parent)
        }

        class AddressDetailsCreator : Parcelable.Creator<AddressDetails> {
            override fun createFromParcel(parcel: Parcel): AddressDetails {
                // Each readString()!! throws if it reads null. Every field is non-null when
                // written, so this only happens when the parcel position is out of step with the
                // writer.
                return AddressDetails(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<AddressDetails?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddressDetails> = AddressDetailsCreator()
        }
    }

    private fun isPoiLike(editableVersion: Boolean): Boolean {
        // && binds tighter than ||, so POI, API and SUBWAY items always count. A FAVORITE counts
        // only when editableVersion is false.
        return (itemType.isOneOf(SearchItemType.POI, SearchItemType.API, SearchItemType.SUBWAY)
            || !editableVersion
            && spec == OriginType.FAVORITE)
    }

    // House number followed by the entrance, if any.
    private fun formatStreet(details: AddressDetails): String {
        // The entrance is added only after a non-empty house. For example, house "5" with enter
        // "2" gives "5, 2", while house "" with enter "2" gives "".
        var result = ""
        if (details.house.isNotEmpty()) {
            result += details.house
            if (details.enter.isNotEmpty()) {
                result += ", ${details.enter}"
            }
        }
        return result
    }

    /**
     * Shared by getFullText and getShortText. The spec short-cuts are checked first, then a
     * POI-like name is used, then a street line is built from highway or name plus the house and
     * entrance. Returns null when there is neither a highway nor a name.
     */
    private fun formatAddress(
        editableVersion: Boolean = false,
        exceptEntrance: Boolean = false,
        formatter: AddressFormatter? = null
    ): String? {
        // TELL_TO_DRIVER returns the name as is, even when it is empty. CURRENT_GPS_LOCATION never
        // has text.
        if (spec == OriginType.TELL_TO_DRIVER) return details.name
        if (spec == OriginType.CURRENT_GPS_LOCATION) return null

        var result: String = details.name
        // A named POI-like place shows only its name, with no house or entrance. For example, a
        // POI named "Mall" on "Main St" gives "Mall".
        if (result.isNotEmpty() && isPoiLike(editableVersion)) return result

        // highway is preferred as the base. The name is used only when highway is empty, and the
        // house and entrance are then still appended to it.
        result = when {
            details.highway.isNotEmpty() -> details.highway
            result.isNotEmpty() -> result
            else -> ""
        }
        if (result.isNotEmpty()) {
            // The formatter gets the base, house and entrance (an empty entrance when
            // exceptEntrance is set) and decides the layout itself. The branches below are used
            // only without a formatter.
            if (formatter != null) {
                result = formatter.formatAddress(
                    result,
                    details.house,
                    if (exceptEntrance) "" else details.enter
                )
            } else if (exceptEntrance) {
                // For example, "Main St" with house "5" and enter "2" gives "Main St 5" here.
                if (details.house.isNotEmpty()) result += " ${details.house}"
            } else {
                // The same input gives "Main St 5, 2" here. An empty house adds nothing, so the
                // result is just "Main St".
                val street = formatStreet(details)
                if (street.isNotEmpty()) result += " $street"
            }
        } else {
            // Neither highway nor name is set, as with createUnknown or createEmptyDetails.
            return null
        }
        return result
    }

    /**
     * Calls formatAddress with editableVersion false, so a named FAVORITE is shown by its name.
     */
    fun getFullText(formatter: AddressFormatter? = null): String? {
        return formatAddress(false, formatter = formatter)
    }

    /**
     * Calls formatAddress with editableVersion true and no formatter, so a FAVORITE is shown by
     * its street line like any other address.
     */
    fun getShortText(exceptEntrance: Boolean = false): String? {
        return formatAddress(true, exceptEntrance)
    }

    /**
     * Picks the secondary line for an address. For a named POI-like place it is the street line,
     * or info for a subway. Otherwise it is parent, then info, or null. TELL_TO_DRIVER never has
     * one.
     */
    fun getDisplayName(formatter: AddressFormatter? = null): String? {
        var result: String?
        if (spec == OriginType.TELL_TO_DRIVER) return null

        if (details.name.isNotEmpty() && isPoiLike(false)) {
            when (itemType) {
                // Returns info as is, even when it is empty, without falling through to parent.
                SearchItemType.SUBWAY -> return details.info
                else -> {
                    // For example, a POI "Mall" with highway "Main St", house "5" and enter ""
                    // gives "Main St 5". With an empty highway, control falls through to the
                    // parent and info choice below.
                    if (details.highway.isNotEmpty()) {
                        result = if (formatter != null) {
                            formatter.formatAddress(
                                details.highway,
                                details.house,
                                details.enter
                            )
                        } else {
                            val street = formatStreet(details)
                            if (street.isNotEmpty()) {
                                "${details.highway} $street"
                            } else {
                                details.highway
                            }
                        }
                        return result
                    }
                }
            }
        }
        // Reached for non-POI-like entries and for POI-like ones without a highway. An entity from
        // create() has an empty parent and info, so the result is null.
        result = when {
            details.parent.isNotEmpty() -> details.parent
            details.info.isNotEmpty() -> details.info
            else -> null
        }
        return result
    }

    /**
     * The point itself; callers read it under this name (same value as location).
     */
    val latLng: LatLng
        get() = location

    /**
     * True for a bare point without street, house or name, as AddressFactory.createEmptyAddress
     * makes it.
     */
    val isEmptyAddress: Boolean
        get() = details.highway.isEmpty() && details.house.isEmpty() && details.name.isEmpty()

    val isNotSpecified: Boolean
        get() = spec == OriginType.NOT_SPECIFIED

    val isTellToDriver: Boolean
        get() = spec == OriginType.TELL_TO_DRIVER

    /**
     * True for a FAVORITE spec, or for any entity carrying a saved address type other than
     * UNKNOWN, whatever its spec.
     */
    val isFavoriteOrSaved: Boolean
        get() = spec == OriginType.FAVORITE || favoriteAddressType != AddressType.UNKNOWN

    val isLastAddress: Boolean
        get() = spec == OriginType.LAST_ADDRESS

    /**
     * A null argument never matches.
     */
    fun isSamePlace(addressEntity: AddressEntity?): Boolean {
        if (addressEntity == null) return false

        // && binds tighter than ||, so this is (same highway and same house) or a
        // GeoUtils.distanceKm result under 0.1. Two entities with empty highway and house
        // therefore match at any distance.
        return details.highway == addressEntity.details.highway &&
            details.house == addressEntity.details.house ||
            GeoUtils.distanceKm(location, addressEntity.location) < 0.1
    }

    val isAerodrome: Boolean
        get() = itemType == SearchItemType.POI && itemSubType == "aerodrome"

    val isTrainStation: Boolean
        get() = itemType == SearchItemType.POI && itemSubType == "train_station"

    override fun toString(): String {
        return "AddressEntity(distKm=$distKm, location=$location, itemType=$itemType, " +
            "itemSubType=$itemSubType, details=$details, dopDetails=$dopDetails, " +
            "itemId=$itemId, user=$user, idType=$idType, buildingId=$buildingId, " +
            "buildingUser=$buildingUser, rate=$rate, dbZone=$dbZone, source=$source, spec=$spec, " +
            "alriVioType=$favoriteAddressType, alriVioId=$favoriteAddressId, " +
            "destinationId=$destinationId, note=$note, additionalDetails=$additionalDetails, " +
            "deliveryData=$deliveryData)"
    }

    /**
     * Parcel layout, in order: distKm, location, itemType name, subtype, details inline, flag plus
     * dopDetails, five strings, rate, dbZone, three enum names, favoriteAddressId, flag plus
     * destinationId, note, flag plus map, flag plus deliveryData. AddressEntityCreator must read
     * exactly this sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(distKm)
        dest.writeParcelable(location, flags)
        // Enums are stored by name. Renaming a constant makes valueOf fail when an older parcel is
        // read back.
        dest.writeString(itemType.name)
        dest.writeString(itemSubType)
        // Written inline without a class name, so the reader has to call AddressDetails.CREATOR
        // directly at this exact position.
        details.writeToParcel(dest, flags)
        // 0 means null and 1 means a value follows. The reader checks readInt() == 0 before
        // reading anything more.
        if (dopDetails == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dopDetails.writeToParcel(dest, flags)
        }
        dest.writeString(itemId)
        dest.writeString(user)
        dest.writeString(idType)
        dest.writeString(buildingId)
        dest.writeString(buildingUser)
        dest.writeLong(rate)
        dest.writeString(dbZone)
        dest.writeString(source.name)
        dest.writeString(spec.name)
        dest.writeString(favoriteAddressType.name)
        dest.writeLong(favoriteAddressId)
        if (destinationId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // destinationId is a var property, so the compiler cannot smart-cast it after the null
            // check, hence the !!.
            dest.writeInt(destinationId!!)
        }
        dest.writeString(note)
        if (additionalDetails == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The entry count comes first and is followed by key and value pairs in map iteration
            // order.
            dest.writeInt(additionalDetails.size)
            additionalDetails.forEach {
                dest.writeString(it.key)
                dest.writeString(it.value)
            }
        }
        if (deliveryData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            deliveryData.writeToParcel(dest, flags)
        }
    }

    /**
     * Every field is optional. writeString and readString carry null through a parcel, so nulls
     * survive a round trip.
     */
    class AddressDeliveryData(
        val contactPhoneNumber: String?,
        val contactName: String?,
        val intercom: String?,
        val apartmentNumber: String?,
        val apartmentLevel: String?,
        val comment: String?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Returns a new AddressDeliveryData. Any argument left out keeps its current value.
         */
        fun copy(
            contactPhoneNumber: String? = this.contactPhoneNumber,
            contactName: String? = this.contactName,
            intercom: String? = this.intercom,
            apartmentNumber: String? = this.apartmentNumber,
            apartmentLevel: String? = this.apartmentLevel,
            comment: String? = this.comment
        ) = AddressDeliveryData(
            contactPhoneNumber,
            contactName,
            intercom,
            apartmentNumber,
            apartmentLevel,
            comment
        )

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddressDeliveryData) return false

            if (contactPhoneNumber != other.contactPhoneNumber) return false
            if (contactName != other.contactName) return false
            if (intercom != other.intercom) return false
            if (apartmentNumber != other.apartmentNumber) return false
            if (apartmentLevel != other.apartmentLevel) return false
            return comment == other.comment
        }

        override fun hashCode(): Int {
            var result = contactPhoneNumber?.hashCode() ?: 0
            result = 31 * result + (contactName?.hashCode() ?: 0)
            result = 31 * result + (intercom?.hashCode() ?: 0)
            result = 31 * result + (apartmentNumber?.hashCode() ?: 0)
            result = 31 * result + (apartmentLevel?.hashCode() ?: 0)
            result = 31 * result + (comment?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AddressDeliveryData(" +
                "contactPhoneNumber=$contactPhoneNumber, " +
                "contactName=$contactName, " +
                "intercom=$intercom, " +
                "apartmentNumber=$apartmentNumber, " +
                "apartmentLevel=$apartmentLevel, " +
                "comment=$comment)"
        }

        /**
         * Six strings in constructor order, mirrored by AddressDeliveryDataCreator.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(contactPhoneNumber)
            dest.writeString(contactName)
            dest.writeString(intercom)
            dest.writeString(apartmentNumber)
            dest.writeString(apartmentLevel)
            dest.writeString(comment)
        }

        class AddressDeliveryDataCreator : Parcelable.Creator<AddressDeliveryData> {
            override fun createFromParcel(parcel: Parcel): AddressDeliveryData {
                // Named arguments keep the read order tied to the write order in writeToParcel.
                // Nothing is null-checked, so null fields stay null.
                return AddressDeliveryData(
                    contactPhoneNumber = parcel.readString(),
                    contactName = parcel.readString(),
                    intercom = parcel.readString(),
                    apartmentNumber = parcel.readString(),
                    apartmentLevel = parcel.readString(),
                    comment = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AddressDeliveryData?> = arrayOfNulls(size)
        }

        companion object AddressDeliveryDataFactory {

            /**
             * Every field defaults to null, so callers name only the ones they have.
             */
            fun create(
                contactPhoneNumber: String? = null,
                contactName: String? = null,
                intercom: String? = null,
                apartmentNumber: String? = null,
                apartmentLevel: String? = null,
                comment: String? = null
            ): AddressDeliveryData = AddressDeliveryData(
                contactPhoneNumber,
                contactName,
                intercom,
                apartmentNumber,
                apartmentLevel,
                comment
            )

            @JvmField
            val CREATOR: Parcelable.Creator<AddressDeliveryData> = AddressDeliveryDataCreator()
        }
    }

    class AddressEntityCreator : Parcelable.Creator<AddressEntity> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AddressEntity {
            return AddressEntity(
                distKm = parcel.readDouble(),
                location = parcel.readParcelable(AddressEntity::class.java.classLoader)!!,
                itemType = SearchItemType.valueOf(parcel.readString()!!),
                itemSubType = parcel.readString()!!,
                details = AddressEntity.AddressDetails.CREATOR.createFromParcel(parcel),
                dopDetails = if (parcel.readInt() == 0) {
                    null
                } else {
                    AddressEntity.AddressDetails.CREATOR.createFromParcel(parcel)
                },
                itemId = parcel.readString(),
                user = parcel.readString(),
                idType = parcel.readString(),
                buildingId = parcel.readString(),
                buildingUser = parcel.readString(),
                rate = parcel.readLong(),
                dbZone = parcel.readString(),
                source = PlaceSourceType.valueOf(parcel.readString()!!),
                spec = OriginType.valueOf(parcel.readString()!!),
                favoriteAddressType = AddressType.valueOf(parcel.readString()!!),
                favoriteAddressId = parcel.readLong(),
                destinationId = if (parcel.readInt() == 0) null else parcel.readInt(),
                note = parcel.readString(),
                additionalDetails = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // Sized to the stored count. LinkedHashMap keeps the written order, and the
                    // unchecked cast relies on the writer having put only non-null keys and
                    // values.
                    LinkedHashMap<String?, String?>(size).apply {
                        repeat(size) { put(parcel.readString(), parcel.readString()) }
                    } as Map<String, String>
                },
                deliveryData = if (parcel.readInt() == 0) {
                    null
                } else {
                    AddressEntity.AddressDeliveryData.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<AddressEntity?> = arrayOfNulls(size)
    }

    companion object AddressEntityFactory {

        /**
         * Shorthand for a geocoder entity with an empty parent and no note. For example,
         * create(point, "Main St 5") gives a full text of "Main St 5", because name is the base
         * and there is no house, and a display name of null.
         */
        fun create(
            location: LatLng,
            address: String
        ): AddressEntity = createGeocoded(
            location,
            address,
            "",
            null
        )

        /**
         * The whole address string goes into details.name, and every other part is empty. The
         * point therefore formats through the name branch of formatAddress, and parent supplies
         * the display name.
         */
        fun createGeocoded(
            location: LatLng,
            address: String,
            parent: String,
            note: String?,
            source: PlaceSourceType = PlaceSourceType.UNKNOWN,
            spec: OriginType = OriginType.NOT_SPECIFIED
        ): AddressEntity {
            return AddressEntity(
                distKm = 0.0,
                location = location,
                itemType = SearchItemType.GEOCODER,
                itemSubType = "",
                details = AddressDetails("", "", "", "", "", address, parent),
                dopDetails = null,
                itemId = null,
                user = null,
                idType = null,
                buildingId = null,
                buildingUser = null,
                rate = 0,
                dbZone = null,
                source = source,
                spec = spec,
                note = note
            )
        }

        /**
         * An entity with LatLng.ZERO and empty details. isEmptyAddress is true, getFullText and
         * getShortText return null, and getDisplayName returns null.
         */
        fun createUnknown(): AddressEntity = AddressEntity(
            distKm = 0.0,
            location = LatLng.ZERO,
            itemType = SearchItemType.UNKNOWN,
            itemSubType = "",
            details = createEmptyDetails(),
            dopDetails = null,
            itemId = null,
            user = null,
            idType = null,
            buildingId = null,
            buildingUser = null,
            rate = 0,
            dbZone = null,
            source = PlaceSourceType.UNKNOWN
        )

        /**
         * All seven parts are empty strings, never null, as AddressDetails requires.
         */
        fun createEmptyDetails(): AddressEntity.AddressDetails = AddressEntity.AddressDetails(
            lang = "",
            highway = "",
            house = "",
            enter = "",
            info = "",
            name = "",
            parent = ""
        )

        /**
         * The static CREATOR that Android's Parcelable lookup uses for AddressEntity.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AddressEntity> = AddressEntityCreator()
    }
}
