/*
 * CmOrder holds the app's view of a ride order and moves between Android components through a
 * hand-written Parcel format. The private Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Any field that is added, removed or reordered must change in both
 * places, or every later read lands on the wrong bytes. Nullable scalars and enums are framed as a
 * 0/1 presence int followed by the value, and lists as a size int followed by the elements.
 * CREATOR connects the constructor to Android's Parcelable lookup, while the getters derive
 * millisecond times, route places and completed destination ids from the stored fields.
 */
package com.zennomex.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.api.entities.InfoBubbleImage
import com.zennomex.api.entities.InfoBubbleType
import com.zennomex.api.entities.WaitType
import com.zennomex.client.data.dto.PaymentType
import com.zennomex.client.domain.entity.PaymentInfo
import com.zennomex.contacts.entity.CmContact
import com.zennomex.core.address.domain.entity.DestinationEntity
import com.zennomex.core.address.domain.entity.PlaceObject
import com.zennomex.core.order.option.domain.entity.TariffOptionValue
import com.zennomex.domain.entity.InfoBubbleCounterProgressBarEntity
import com.zennomex.domain.entity.OrderFoodInfoEntity
import com.zennomex.domain.entity.OrderStatusAdditionalFieldEntity
import com.zennomex.domain.entity.PopupDataEntity
import com.zennomex.domain.entity.history.FiscalReceiptEntity
import com.zennomex.model.address.data.mapper.DestinationMapper
import payment.model.PaymentMethod as BonusType
import com.zennomex.entity.UpdatableOption as UpdatableOrderOption
import kotlinx.parcelize.parcelableCreator
import java.util.Date
import java.util.EnumSet

/**
 * Заказ в понимании приложения.
 */
data class CmOrder(

    // идентификатор заказа на сервере
    override val orderId: String,

    // статус заказа

    override val status: OrderStatus,

    // способ оплаты
    override var payment: PaymentInfo? = null,

    // откуда забрать пассажира
    override var pickUpAddress: PlaceObject? = null,

    var passenger: CmContact? = null,
    var orderDate: Date? = null,
    var tariffGroupId: Int? = null,
    var tariffOptions: ArrayList<TariffOptionValue> = ArrayList(),
    var tariffName: String? = null,
    var tariffInfoLink: String? = null,
    var dropOffAddress: PlaceObject? = null,
    var orderComment: String? = null,
    var pickUpComment: String? = null,
    var dropOffComment: String? = null,
    var price: Int? = null,
    var bill: Int? = null,
    var bonus: Double? = null,
    var coin: Int? = null,
    var tripTime: Int = 0,
    var rating: Int = 0,
    var hurry: Boolean = true,
    var feedback: String? = null,
    var driverId: String? = null,
    var fiscalReceipts: ArrayList<FiscalReceiptEntity> = ArrayList(),
    var destinations: ArrayList<DestinationEntity> = ArrayList(),
    var tripLength: String? = null,

    var title: String? = null,

    var subTitle: String? = null,

    var preSubTitle: String? = null,

    var additionalFields: ArrayList<OrderStatusAdditionalFieldEntity> = ArrayList(),

    var canPay: Boolean = true,

    var cameOut: Boolean = false,

    var etaTime: Int? = null,

    var carClassRelation: Int? = null,

    var paid: Int? = null,

    var holdSum: Int? = null,

    var changePaymentMethodForbidden: Boolean = false,

    var startStatusTimeSeconds: Long? = null,
    var waitType: WaitType? = null,
    var waitDuration: Int? = null,
    var waitPrice: Int? = null,
    var isFixedPrice: Boolean? = null,
    var isNeedShowFollowMe: Boolean = false,
    var isFollowMeEnabled: Boolean = true,
    var isNeedShowCallDriver: Boolean = false,
    var isNeedShowCameOut: Boolean = true,
    var isDonationEnabled: Boolean = false,
    var chatId: String? = null,
    var idOrderLabel: String? = null,
    var orderedTime: Long? = null,
    var assignedTime: Long? = null,
    var collectAddressTime: Long? = null,
    var onWayTime: Long? = null,
    var insuranceCompany: String? = null,
    var updatableOptions: Set<UpdatableOrderOption> = EnumSet.noneOf(UpdatableOrderOption::class.java),

    // данные для отрисовки прогрессбара во время поиска водителя
    var driverSearchProgressBarData: DriverSearchProgressBarEntity? = null,

    var lastSuccessPayment: PaymentInfo? = null,

    var isDiscountAnnounce: Boolean = false,
    var isDiscountShow: Boolean = false,
    var oldPrice: Int? = null,
    var popupData: PopupDataEntity? = null,
    var discountAnimationPeriod: Long? = null,
    var discountAnimationTimeLeft: Long? = null,
    var coupons: List<String> = mutableListOf(),
    var priceWithoutDiscount: Int? = null,

    var infoBubbleType: InfoBubbleType? = null,
    var infoBubbleTitle: String? = null,
    var infoBubbleImage: InfoBubbleImage? = null,
    var infoBubbleCounterProgressBar: InfoBubbleCounterProgressBarEntity? = null,

    var foodOnMapEnabled: Boolean = false,
    var foodInfo: OrderFoodInfoEntity? = null,

    var calculationId: String? = null,

    var failedToPayAmount: Int? = null,
    var failedToPayPaymentType: PaymentType? = null,
    var failedToPayCardId: Int? = null,

    var isPaymentInProcess: Boolean? = null,

    var bonusType: BonusType? = null

) : Parcelable, Order {

    // This is the reading half of the Parcel contract, so each argument consumes exactly what the
    // matching write produced. For example, tariffGroupId 7 was written as the ints 1, 7 and is
    // read back as 7. A null was written as a lone 0, and reading that 0 yields null without
    // consuming a second int.
    private constructor(input: Parcel) : this(
        orderId = input.readString(),
        status = OrderStatus.valueOf(input.readString()),
        payment = input.readParcelable(CmOrder::class.java.classLoader),
        pickUpAddress = input.readParcelable(CmOrder::class.java.classLoader),
        passenger = input.readParcelable(CmOrder::class.java.classLoader),
        orderDate = input.readSerializable() as Date?,
        tariffGroupId = if (input.readInt() != 0) input.readInt() else null,
        tariffOptions = ArrayList<TariffOptionValue>().apply {
            // The count written by writeToParcel is read first, and repeat then reads that many
            // parcelables, so an empty list occupies a single 0 in the parcel.
            repeat(input.readInt()) {
                add(input.readParcelable(CmOrder::class.java.classLoader))
            }
        },
        tariffName = input.readString(),
        tariffInfoLink = input.readString(),
        dropOffAddress = input.readParcelable(CmOrder::class.java.classLoader),
        orderComment = input.readString(),
        pickUpComment = input.readString(),
        dropOffComment = input.readString(),
        price = if (input.readInt() != 0) input.readInt() else null,
        bill = if (input.readInt() != 0) input.readInt() else null,
        bonus = if (input.readInt() != 0) input.readDouble() else null,
        coin = if (input.readInt() != 0) input.readInt() else null,
        tripTime = input.readInt(),
        rating = input.readInt(),
        hurry = input.readInt() != 0,
        feedback = input.readString(),
        driverId = input.readString(),
        fiscalReceipts = ArrayList<FiscalReceiptEntity>().apply {
            // Receipts are written bare with their own writeToParcel and carry no class header, so
            // they are read through the parcelize creator directly rather than readParcelable; the
            // two sides have to stay matched.
            repeat(input.readInt()) {
                add(parcelableCreator<FiscalReceiptEntity>().createFromParcel(input))
            }
        },
        destinations = ArrayList<DestinationEntity>().apply {
            // Destinations use the same size-prefixed form as tariffOptions, and because they go
            // through writeParcelable they carry a class name and need the class loader.
            repeat(input.readInt()) {
                add(input.readParcelable(CmOrder::class.java.classLoader))
            }
        },
        tripLength = input.readString(),
        title = input.readString(),
        subTitle = input.readString(),
        preSubTitle = input.readString(),
        additionalFields = ArrayList<OrderStatusAdditionalFieldEntity>().apply {
            // Additional fields are written bare by their own writeToParcel, like receipts, and
            // are therefore read through the type's CREATOR.
            repeat(input.readInt()) {
                add(OrderStatusAdditionalFieldEntity.CREATOR.createFromParcel(input))
            }
        },
        canPay = input.readInt() != 0,
        cameOut = input.readInt() != 0,
        etaTime = if (input.readInt() != 0) input.readInt() else null,
        carClassRelation = if (input.readInt() != 0) input.readInt() else null,
        paid = if (input.readInt() != 0) input.readInt() else null,
        holdSum = if (input.readInt() != 0) input.readInt() else null,
        changePaymentMethodForbidden = input.readInt() != 0,
        startStatusTimeSeconds = if (input.readInt() != 0) input.readLong() else null,
        waitType = when (input.readInt()) {
            // The marker int decides whether an enum name string follows. A 0 means no string was
            // written, so reading one here would shift every field after it.
            0 -> null
            else -> WaitType.valueOf(input.readString())
        },
        waitDuration = if (input.readInt() != 0) input.readInt() else null,
        waitPrice = if (input.readInt() != 0) input.readInt() else null,
        isFixedPrice = when (input.readInt()) {
            // A nullable Boolean takes up to two ints: presence first, then the value. False is
            // written as 1, 0 and reads back as false, while null is written as 0 and reads back
            // as null.
            0 -> null
            else -> input.readInt() != 0
        },
        isNeedShowFollowMe = input.readInt() != 0,
        isFollowMeEnabled = input.readInt() != 0,
        isNeedShowCallDriver = input.readInt() != 0,
        isNeedShowCameOut = input.readInt() != 0,
        isDonationEnabled = input.readInt() != 0,
        chatId = input.readString(),
        idOrderLabel = input.readString(),
        orderedTime = if (input.readInt() != 0) input.readLong() else null,
        assignedTime = if (input.readInt() != 0) input.readLong() else null,
        collectAddressTime = if (input.readInt() != 0) input.readLong() else null,
        onWayTime = if (input.readInt() != 0) input.readLong() else null,
        insuranceCompany = input.readString(),
        updatableOptions = LinkedHashSet<UpdatableOrderOption>().apply {
            // Option names are turned back into constants with valueOf and kept in a
            // LinkedHashSet, which preserves the written order. A name that UpdatableOrderOption
            // does not define makes valueOf throw, and the whole read fails.
            repeat(input.readInt()) {
                add(UpdatableOrderOption.valueOf(input.readString()))
            }
        },
        driverSearchProgressBarData = if (input.readInt() != 0)
            DriverSearchProgressBarEntity.CREATOR.createFromParcel(input)
        else null,
        lastSuccessPayment = input.readParcelable(CmOrder::class.java.classLoader),
        isDiscountAnnounce = input.readInt() != 0,
        isDiscountShow = input.readInt() != 0,
        oldPrice = if (input.readInt() != 0) input.readInt() else null,
        popupData = if (input.readInt() != 0) PopupDataEntity.CREATOR.createFromParcel(input) else null,
        discountAnimationPeriod = if (input.readInt() != 0) input.readLong() else null,
        discountAnimationTimeLeft = if (input.readInt() != 0) input.readLong() else null,
        coupons = input.createStringArrayList(),
        priceWithoutDiscount = if (input.readInt() != 0) input.readInt() else null,
        infoBubbleType = if (input.readInt() != 0) InfoBubbleType.valueOf(input.readString()) else null,
        infoBubbleTitle = input.readString(),
        infoBubbleImage = if (input.readInt() != 0) InfoBubbleImage.valueOf(input.readString()) else null,
        infoBubbleCounterProgressBar = if (input.readInt() != 0) {
            // The nested entity is present only when the preceding int is nonzero, and its creator
            // consumes exactly the bytes its own writeToParcel produced.
            InfoBubbleCounterProgressBarEntity.CREATOR.createFromParcel(input)
        } else null,
        foodOnMapEnabled = input.readInt() != 0,
        foodInfo = if (input.readInt() != 0) OrderFoodInfoEntity.CREATOR.createFromParcel(input) else null,
        calculationId = input.readString(),
        failedToPayAmount = if (input.readInt() != 0) input.readInt() else null,
        failedToPayPaymentType = if (input.readInt() != 0) PaymentType.valueOf(input.readString()) else null,
        failedToPayCardId = if (input.readInt() != 0) input.readInt() else null,
        isPaymentInProcess = if (input.readInt() != 0) input.readInt() != 0 else null,
        bonusType = if (input.readInt() != 0) BonusType.valueOf(input.readString()) else null
    )

    // времена хранятся в секундах, здесь они переводятся в миллисекунды
    val onWayTimeMillis: Long?
        get() = onWayTime?.times(1000)

    // For example, an orderedTime of 1500 becomes 1500000, and a null time stays null; the same
    // holds for the getters around it.
    val orderedTimeMillis: Long?
        get() = orderedTime?.times(1000)

    val assignedTimeMillis: Long?
        get() = assignedTime?.times(1000)

    val collectAddressTimeMillis: Long?
        get() = collectAddressTime?.times(1000)

    // Builds the ordered route from every destination mapped to a PlaceObject in list order, with
    // dropOffAddress appended last when it is set. Two destinations plus a drop-off give three
    // entries, and with neither the result is empty.
    fun getRoutePlaces(): List<PlaceObject?> {
        val result: MutableList<PlaceObject?> = ArrayList()
        destinations
            .map { DestinationMapper.toPlaceObject(it) }
            .forEach {
                result.add(it)
            }
        // The local copy lets the null check smart-cast, since a mutable property could change
        // between the check and the add.
        val dropOffAddress = dropOffAddress

        if (dropOffAddress != null) {
            result.add(dropOffAddress)
        }
        return result
    }

    // Returns the ids of completed destinations in route order, converted with toInt. A
    // destination without destinationId is skipped even if it is completed. For example, ids 3
    // (completed), null (completed) and 5 (not completed) give [3].
    val completedDestinationIds: List<Int>
        get() {
            if (destinations.isEmpty()) {
                return emptyList()
            }

            return mutableListOf<Int>().apply {
                for (destination in destinations) {
                    val id = destination.destinationId?.toInt() ?: continue
                    if (destination.isCompleted) {
                        add(id)
                    }
                }
            }
        }

    val hasPassenger: Boolean
        get() = passenger != null

    // Only WaitType.FREE counts, so a null waitType yields false.
    val isFreeWait: Boolean
        get() = waitType == WaitType.FREE

    // True only when the current payment's type is CASH, and false when no payment is set.
    override fun getCanSwitchToCashPayment(): Boolean {
        return payment?.paymentType == PaymentType.CASH
    }

    // This is the writing half of the Parcel contract, and each write must sit at the same
    // position as its read in the private constructor. Nested Parcelables that go through
    // writeParcelable carry a class header, while entities written through their own writeToParcel
    // with flags 0 do not. The reading side depends on knowing which form each field uses.
    override fun writeToParcel(output: Parcel, flags: Int) {
        output.writeString(orderId)
        output.writeString(status.name)
        output.writeParcelable(payment, flags)
        output.writeParcelable(pickUpAddress, flags)
        output.writeParcelable(passenger, flags)
        output.writeSerializable(orderDate)
        // writeInt returns Unit, which is non-null, so the let block never falls through to the
        // elvis. The lone 0 is written only when the field itself is null, and every nullable
        // scalar below follows this pattern.
        tariffGroupId?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        // The list size goes first so the reader knows how many elements to consume, and each
        // option carries its own class header.
        output.writeInt(tariffOptions.size)
        tariffOptions.forEach {
            output.writeParcelable(it, flags)
        }
        output.writeString(tariffName)
        output.writeString(tariffInfoLink)
        output.writeParcelable(dropOffAddress, flags)
        output.writeString(orderComment)
        output.writeString(pickUpComment)
        output.writeString(dropOffComment)
        price?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        bill?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        bonus?.let {
            output.writeInt(1)
            output.writeDouble(it)
        } ?: output.writeInt(0)
        coin?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        output.writeInt(tripTime)
        output.writeInt(rating)
        output.writeInt(if (hurry) 1 else 0)
        output.writeString(feedback)
        output.writeString(driverId)
        // Receipts are written without a class header, so the constructor must read them back
        // through the type's creator rather than readParcelable.
        output.writeInt(fiscalReceipts.size)
        fiscalReceipts.forEach {
            it.writeToParcel(output, 0)
        }
        output.writeInt(destinations.size)
        destinations.forEach {
            output.writeParcelable(it, flags)
        }
        output.writeString(tripLength)
        output.writeString(title)
        output.writeString(subTitle)
        output.writeString(preSubTitle)
        output.writeInt(additionalFields.size)
        additionalFields.forEach {
            it.writeToParcel(output, 0)
        }
        output.writeInt(if (canPay) 1 else 0)
        output.writeInt(if (cameOut) 1 else 0)
        etaTime?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        carClassRelation?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        paid?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        holdSum?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        output.writeInt(if (changePaymentMethodForbidden) 1 else 0)
        startStatusTimeSeconds?.let {
            output.writeInt(1)
            output.writeLong(it)
        } ?: output.writeInt(0)
        // Enums are stored by name, so a parcel still reads back correctly if constants are
        // reordered, but not if one is renamed.
        waitType?.let {
            output.writeInt(1)
            output.writeString(it.name)
        } ?: output.writeInt(0)
        waitDuration?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        waitPrice?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        // The marker separates the three states: null is written as 0, true as 1, 1, and false as
        // 1, 0.
        isFixedPrice?.let {
            output.writeInt(1)
            output.writeInt(if (it) 1 else 0)
        } ?: output.writeInt(0)
        output.writeInt(if (isNeedShowFollowMe) 1 else 0)
        output.writeInt(if (isFollowMeEnabled) 1 else 0)
        output.writeInt(if (isNeedShowCallDriver) 1 else 0)
        output.writeInt(if (isNeedShowCameOut) 1 else 0)
        output.writeInt(if (isDonationEnabled) 1 else 0)
        output.writeString(chatId)
        output.writeString(idOrderLabel)
        orderedTime?.let {
            output.writeInt(1)
            output.writeLong(it)
        } ?: output.writeInt(0)
        assignedTime?.let {
            output.writeInt(1)
            output.writeLong(it)
        } ?: output.writeInt(0)
        collectAddressTime?.let {
            output.writeInt(1)
            output.writeLong(it)
        } ?: output.writeInt(0)
        onWayTime?.let {
            output.writeInt(1)
            output.writeLong(it)
        } ?: output.writeInt(0)
        output.writeString(insuranceCompany)
        // The option count is followed by one name per option, and the constructor rebuilds the
        // set from these names in the same order.
        output.writeInt(updatableOptions.size)
        updatableOptions.forEach {
            output.writeString(it.name)
        }
        // The progress bar data writes itself after a presence marker, and the constructor reads
        // it back through DriverSearchProgressBarEntity.CREATOR.
        driverSearchProgressBarData?.let {
            output.writeInt(1)
            it.writeToParcel(output, 0)
        } ?: output.writeInt(0)
        output.writeParcelable(lastSuccessPayment, flags)
        output.writeInt(if (isDiscountAnnounce) 1 else 0)
        output.writeInt(if (isDiscountShow) 1 else 0)
        oldPrice?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        popupData?.let {
            output.writeInt(1)
            it.writeToParcel(output, 0)
        } ?: output.writeInt(0)
        discountAnimationPeriod?.let {
            output.writeInt(1)
            output.writeLong(it)
        } ?: output.writeInt(0)
        discountAnimationTimeLeft?.let {
            output.writeInt(1)
            output.writeLong(it)
        } ?: output.writeInt(0)
        // writeStringList records its own length, which is why the constructor uses
        // createStringArrayList and no separate size int is written. An empty coupons list
        // round-trips as empty.
        output.writeStringList(coupons)
        priceWithoutDiscount?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        infoBubbleType?.let {
            output.writeInt(1)
            output.writeString(it.name)
        } ?: output.writeInt(0)
        output.writeString(infoBubbleTitle)
        infoBubbleImage?.let {
            output.writeInt(1)
            output.writeString(it.name)
        } ?: output.writeInt(0)
        infoBubbleCounterProgressBar?.let {
            output.writeInt(1)
            it.writeToParcel(output, 0)
        } ?: output.writeInt(0)
        output.writeInt(if (foodOnMapEnabled) 1 else 0)
        foodInfo?.let {
            output.writeInt(1)
            it.writeToParcel(output, 0)
        } ?: output.writeInt(0)
        output.writeString(calculationId)
        // The three failed-payment fields are independent nullables, so any combination of them
        // survives the round trip, including amount set with no card id.
        failedToPayAmount?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        failedToPayPaymentType?.let {
            output.writeInt(1)
            output.writeString(it.name)
        } ?: output.writeInt(0)
        failedToPayCardId?.let {
            output.writeInt(1)
            output.writeInt(it)
        } ?: output.writeInt(0)
        isPaymentInProcess?.let {
            output.writeInt(1)
            output.writeInt(if (it) 1 else 0)
        } ?: output.writeInt(0)
        // bonusType is the last value in the parcel; a new field must be appended both here and at
        // the end of the constructor.
        bonusType?.let {
            output.writeInt(1)
            output.writeString(it.name)
        } ?: output.writeInt(0)
    }

    // No file descriptors are written into the parcel, so there are no special contents to report.
    override fun describeContents() = 0

    // Compares only the server order id, so two snapshots of the same order with different status
    // or price still match. The generated data-class equals would compare every field instead. An
    // Order of another implementation never matches, even with the same id.
    override fun equalsById(other: Order?) = other is CmOrder && other.orderId == orderId

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<CmOrder> {
            // The parameter named output is the Parcel being read; it is handed to the private
            // constructor, which consumes it in write order.
            override fun createFromParcel(output: Parcel) = CmOrder(output)
            // The array starts filled with nulls, and the Parcel machinery fills it afterwards.
            override fun newArray(size: Int) = arrayOfNulls<CmOrder?>(size)
        }
    }
}
