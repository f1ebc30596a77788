/*
 * Lays reference text, service, category, option list and image over a base tariff, overriding the
 * base getters so callers see the reference values, while baseId and baseService still reach the
 * values stored in the TariffEntity part. A new reference is built from a base tariff with an id
 * derived from the base id and the option ids. A second constructor renames an existing reference
 * and copies its other reference fields. Parcelling appends the reference fields after the base
 * fields, and the Parcel constructor reads them back in that order.
 */
package tgf.core.tariffs.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.ui.insets.IntentExtras
import tgf.core.constants.TGFService
import tgf.core.constants.TariffCategory
import vehicle.NamedId

class ReferenceTariffEntity : TariffEntity {

    private val referenceName: String
    private val referenceDescription: String
    private val referenceShortDescription: String
    private val referenceService: TGFService
    private val referenceCategory: TariffCategory?
    private val nameKey: String
    private val descriptionKey: String
    private val shortDescriptionKey: String
    private val switchToTab: Boolean
    val availableOptions: List<NamedId>?
    private val imageId: Int?
    private val derivedId: Int
    /**
     * Holds the id stored in the TariffEntity part; for an instance built from another
     * ReferenceTariffEntity this is the parent's derived id, because the copy constructor reads
     * the overridden id.
     */
    val baseId: Int
        get() = super.id

    val baseService: TGFService
        get() = super.service

    /**
     * The base part copies the parent through its overridden getters, so it stores the parent's
     * reference name, service and derived id. Every reference field except the name and
     * switchToTab is taken from the parent.
     */
    constructor(referenceName: String, parentReferenceTariff: ReferenceTariffEntity, switchToTab: Boolean) : super(
        parentReferenceTariff
    ) {
        this.referenceName = referenceName
        referenceDescription = parentReferenceTariff.referenceDescription
        referenceShortDescription = parentReferenceTariff.referenceShortDescription
        referenceService = parentReferenceTariff.referenceService
        referenceCategory = parentReferenceTariff.referenceCategory
        nameKey = parentReferenceTariff.nameKey
        descriptionKey = parentReferenceTariff.descriptionKey
        shortDescriptionKey = parentReferenceTariff.shortDescriptionKey
        this.switchToTab = switchToTab
        availableOptions = parentReferenceTariff.availableOptions
        imageId = parentReferenceTariff.imageId
        derivedId = parentReferenceTariff.derivedId
    }

    constructor(
        referenceName: String,
        referenceDescription: String,
        referenceShortDescription: String,
        referenceService: TGFService,
        referenceCategory: TariffCategory?,
        nameKey: String,
        descriptionKey: String,
        shortDescriptionKey: String,
        switchToTab: Boolean,
        availableOptions: List<NamedId>?,
        imageId: Int?,
        parentCarClass: TariffEntity
    ) : super(parentCarClass) {
        this.referenceName = referenceName
        this.referenceDescription = referenceDescription
        this.referenceShortDescription = referenceShortDescription
        this.referenceService = referenceService
        this.referenceCategory = referenceCategory
        this.nameKey = nameKey
        this.descriptionKey = descriptionKey
        this.shortDescriptionKey = shortDescriptionKey
        this.switchToTab = switchToTab
        this.availableOptions = availableOptions
        this.imageId = imageId
        // Example: base id 5 with option ids 2 and 3 gives optionsHash 24 + 36 = 60 and derivedId
        // 5 * 31 + 60 + 1000 = 1215. Null options keep 15, giving 1170, while an empty list gives
        // 0, giving 1155. Option order does not matter, and Int arithmetic wraps on overflow.
        var optionsHash = 15
        if (availableOptions != null) {
            optionsHash = 0
            for (option in availableOptions) {
                optionsHash = optionsHash + option.id * 12
            }
        }
        derivedId = super.id * 31 + optionsHash + 1000
    }

    /**
     * super reads the base fields first, so the reads below must follow writeToParcel's order for
     * the reference fields.
     */
    constructor(parcel: Parcel) : super(parcel) {
        referenceName = parcel.readString() ?: ""
        referenceDescription = parcel.readString() ?: ""
        referenceShortDescription = parcel.readString() ?: ""
        val killed_service_name = parcel.readString()
        // The service is parcelled by its name and resolved with valueOf.
        referenceService = TGFService.valueOf(killed_service_name ?: "")
        val killed_category = parcel.readString()
        referenceCategory = TariffCategory.fromName(killed_category)
        nameKey = parcel.readString() ?: ""
        descriptionKey = parcel.readString() ?: ""
        shortDescriptionKey = parcel.readString() ?: ""
        switchToTab = parcel.readInt() != 0
        availableOptions = IntentExtras.readList(parcel, NamedId::class.java.getClassLoader(), NamedId::class.java)
        // -1 marks an absent image, so a real image id of -1 would read back as null.
        val raw_imageId: Int = parcel.readInt()
        imageId = if (raw_imageId != -1) raw_imageId else null
        derivedId = parcel.readInt()
    }

    override val id: Int
        get() = derivedId

    override val service: TGFService
        get() = referenceService

    /**
     * Falls back to the base tariff's image when no reference image is set.
     */
    override val imgId: Int
        get() = if (imageId != null) imageId else super.imgId

    override val name: String
        get() = referenceName

    override val shortDescription: String
        get() = referenceShortDescription

    override val description: String
        get() = referenceDescription

    override val category: TariffCategory?
        get() = referenceCategory

    val isSwitchToTab: Boolean
        get() = switchToTab

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Base fields go first via super, then the reference fields. A null category is written as a
     * null string, and a null image as -1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(referenceName)
        dest.writeString(referenceDescription)
        dest.writeString(referenceShortDescription)
        dest.writeString(referenceService.name)
        dest.writeString(if (referenceCategory != null) referenceCategory.name else null)
        dest.writeString(nameKey)
        dest.writeString(descriptionKey)
        dest.writeString(shortDescriptionKey)
        dest.writeInt(if (switchToTab) 1 else 0)
        dest.writeList(availableOptions)
        dest.writeInt(if (imageId != null) imageId else -1)
        dest.writeInt(derivedId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReferenceTariffEntity> = object : Parcelable.Creator<ReferenceTariffEntity> {
            override fun createFromParcel(`in`: Parcel): ReferenceTariffEntity {
                return ReferenceTariffEntity(`in`)
            }

            override fun newArray(size: Int): Array<ReferenceTariffEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
