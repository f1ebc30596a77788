/*
 * Holds a tariff's identity, texts, pricing, ordering, vehicle dimensions and lifting capacity,
 * allowed auto types, required options and image, and carries them across Android Parcels.
 * Identity, text, category and image sit in private backing fields behind open getters, so
 * subclasses can override what callers see while writeToParcel still writes the backing values.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, and
 * subclasses append their own fields after calling super. The copy constructor builds a new
 * instance from another's getters, cloning the ETA and paid-waiting objects.
 */
package tgf.core.tariffs.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.ui.insets.IntentExtras
import tgf.core.constants.TGFService
import tgf.core.constants.TariffCategory

open class TariffEntity : Parcelable {

    /**
     * The copy constructor reads id and the other open getters, not these fields. That is why
     * overridden values from a subclass source end up stored here.
     */
    private val _id: Int
    open val id: Int get() = _id
    val cityId: Int
    private val _service: TGFService
    open val service: TGFService get() = _service
    private val _name: String
    open val name: String get() = _name
    private val _shortDescription: String
    open val shortDescription: String get() = _shortDescription
    private val _description: String
    open val description: String get() = _description
    private val _category: TariffCategory?
    open val category: TariffCategory? get() = _category
    val minPrice: Int
    val orderBy: Int
    val comfortable: Int
    val defaultETA: TariffDefaultETAEntity
    val bodyType: TariffBodyType
    val paidWaitingTariff: TariffPaidWaitingEntity
    val seatsCount: Int

    val length: Double
    val height: Double
    val width: Double
    val depth: Double

    val liftingTons: Double

    /**
     * Stored as a set but parcelled as a list, so duplicates cannot occur, and the read-back order
     * follows the written set's iteration order.
     */
    val canTakeTypeAutoIds: Set<Int>

    val internalCategoryId: Int

    val requiredOptionsIds: Set<Int>
    private val _imgId: Int
    open val imgId: Int get() = _imgId

    private val fullVersion: Boolean

    /**
     * Must mirror writeToParcel field for field: a reordered or added field on one side shifts
     * every later read. Each !! on a parcelable read throws NullPointerException if that value
     * comes back null.
     */
    constructor(parcel: Parcel) {
        _id = parcel.readInt()
        cityId = parcel.readInt()
        _service = IntentExtras.readParcelable(parcel, TGFService::class.java.classLoader, TGFService::class.java)!!
        _name = parcel.readString() ?: ""
        _shortDescription = parcel.readString() ?: ""
        _description = parcel.readString() ?: ""
        _category = TariffCategory.fromName(parcel.readString())
        minPrice = parcel.readInt()
        orderBy = parcel.readInt()
        comfortable = parcel.readInt()
        defaultETA = IntentExtras.readParcelable(parcel, TariffDefaultETAEntity::class.java.classLoader, TariffDefaultETAEntity::class.java)!!
        bodyType = IntentExtras.readParcelable(parcel, TariffBodyType::class.java.classLoader, TariffBodyType::class.java)!!
        paidWaitingTariff = IntentExtras.readParcelable(parcel, TariffPaidWaitingEntity::class.java.classLoader, TariffPaidWaitingEntity::class.java)!!
        seatsCount = parcel.readInt()

        length = parcel.readDouble()
        height = parcel.readDouble()
        width = parcel.readDouble()
        depth = parcel.readDouble()

        liftingTons = parcel.readDouble()

        // A null list from readList becomes an empty set.
        canTakeTypeAutoIds = IntentExtras.readList(parcel, Int::class.java.classLoader, Int::class.java)?.toSet() ?: emptySet()
        internalCategoryId = parcel.readInt()
        requiredOptionsIds = IntentExtras.readList(parcel, Int::class.java.classLoader, Int::class.java)?.toSet() ?: emptySet()
        _imgId = parcel.readInt()
        fullVersion = IntentExtras.readBoolean(parcel)
    }

    constructor(
        id: Int,
        cityId: Int,
        service: TGFService,
        name: String,
        shortDescription: String,
        description: String,
        category: TariffCategory?,
        minPrice: Int,
        orderBy: Int,
        comfortable: Int,
        defaultETA: TariffDefaultETAEntity,
        bodyType: TariffBodyType,
        paidWaitingTariff: TariffPaidWaitingEntity,
        seatsCount: Int,
        length: Double,
        height: Double,
        width: Double,
        depth: Double,
        liftingTons: Double,
        canTakeTypeAutoIds: Set<Int>,
        internalCategoryId: Int,
        requiredOptionsIds: Set<Int>,
        imgId: Int,
        fullVersion: Boolean
    ) {
        this._id = id
        this.cityId = cityId
        this._service = service
        this._name = name
        this._shortDescription = shortDescription
        this._description = description
        this._category = category
        this.minPrice = minPrice
        this.orderBy = orderBy
        this.comfortable = comfortable
        this.defaultETA = defaultETA
        this.bodyType = bodyType
        this.paidWaitingTariff = paidWaitingTariff
        this.seatsCount = seatsCount

        this.length = length
        this.height = height
        this.width = width
        this.depth = depth

        this.liftingTons = liftingTons

        this.canTakeTypeAutoIds = canTakeTypeAutoIds
        this.internalCategoryId = internalCategoryId
        this.requiredOptionsIds = requiredOptionsIds
        this._imgId = imgId
        this.fullVersion = fullVersion
    }

    /**
     * Reads the source through its open getters, so copying a ReferenceTariffEntity captures its
     * derived id, reference name, service, category, texts and image as plain stored values.
     * defaultETA and paidWaitingTariff are cloned, while the two id sets are shared with the
     * source.
     */
    constructor(other: TariffEntity) : this(other.id, other.cityId, other.service, other.name, other.shortDescription, other.description, other.category, other.minPrice, other.orderBy, other.comfortable, other.defaultETA.clone(), other.bodyType, other.paidWaitingTariff.clone(), other.seatsCount, other.length, other.height, other.width, other.depth, other.liftingTons, other.canTakeTypeAutoIds, other.internalCategoryId, other.requiredOptionsIds, other.imgId, other.fullVersion) {}

    // The special tariff is marked by a reserved id
    val isSpecial: Boolean
        get() = id == 2000000

    fun isFullVersion(): Boolean {
        return fullVersion
    }

    // Image resolving

    fun resolveImgId(): Int {
        // Goes through the open imgId, so a subclass image override applies here.
        return imgId
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes backing fields rather than overridden getters, and subclasses add their own state
     * after this call. A null category goes out as a null string, and the two id sets go out as
     * lists.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(_id)
        dest.writeInt(cityId)
        dest.writeParcelable(_service, flags)
        dest.writeString(_name)
        dest.writeString(_shortDescription)
        dest.writeString(_description)
        dest.writeString(if (_category != null) _category.name else null)
        dest.writeInt(minPrice)
        dest.writeInt(orderBy)
        dest.writeInt(comfortable)
        dest.writeParcelable(defaultETA, flags)
        dest.writeParcelable(bodyType, flags)
        dest.writeParcelable(paidWaitingTariff, flags)
        dest.writeInt(seatsCount)

        dest.writeDouble(length)
        dest.writeDouble(height)
        dest.writeDouble(width)
        dest.writeDouble(depth)

        dest.writeDouble(liftingTons)

        dest.writeList(canTakeTypeAutoIds.toList())
        dest.writeInt(internalCategoryId)
        dest.writeList(requiredOptionsIds.toList())
        dest.writeInt(_imgId)
        IntentExtras.writeBoolean(dest, fullVersion)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TariffEntity> = object : Parcelable.Creator<TariffEntity> {
            override fun createFromParcel(parcel: Parcel): TariffEntity {
                return TariffEntity(parcel)
            }

            override fun newArray(size: Int): Array<TariffEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
