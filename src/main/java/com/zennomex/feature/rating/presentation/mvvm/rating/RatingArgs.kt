package com.zennomex.feature.rating.presentation.mvvm.rating

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import feature.rating.Orientation
import app.screen3.ScreenType

/**
 * Аргументы для экрана оценки.
 */
data class RatingArgs(
    /**
     * ID заказа, по которому будет отправлена оценка.
     */
    val orderId: Long,
    /**
     * ID города, в котором совершался заказ по которому отправляется раитнг.
     */
    val orderCityId: Int,
    /**
     * Тип экрана, с которого был открыт экран оценки заказа.
     */
    val openFromType: ScreenType,
    /**
     * Текст заголовка.
     */
    val title: String? = null,
    /**
     * Текст на кнопке. Если не указан, используется стандартный.
     */
    val submitButtonText: String? = null,
    /**
     * Признак того, отображается ли оценка звездочками.
     */
    val isRatingBarVisible: Boolean,
    /**
     * Параметр, отвечающий за ориентацию оценок.
     */
    val listOrientation: Orientation,
    /**
     * Параметры заказа.
     */
    val orderFinishEntity: OrderFinishEntity,
    /**
     * Оценка, которая будет предустановлена.
     * Если не указана, то будет загружена с сервера.
     */
    val preselectedRating: Int? = null,
    /**
     * Признак того, является ли выбор причины обязательным.
     */
    val isReasonMandatory: Boolean = false,
    /**
     * Время, оставшееся до окончания поездки.
     */
    val rideTimeLeft: Int = 0,
    /**
     * Признак того, что причины относятся к чаевым.
     */
    val isTipsReasons: Boolean,
    /**
     * Признак изменения оценки.
     */
    val rateChange: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RatingArgs> = RatingArgsCreator()
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read.
     */
    class RatingArgsCreator : Parcelable.Creator<RatingArgs> {
        override fun createFromParcel(parcel: Parcel): RatingArgs {
            @Suppress("NAME_SHADOWING") val orderId = parcel.readLong()
            @Suppress("NAME_SHADOWING") val orderCityId = parcel.readInt()
            // Enums travel by name, so renaming a ScreenType or Orientation constant makes older
            // parcels fail in valueOf; a null name throws here.
            @Suppress("NAME_SHADOWING") val openFromType = ScreenType.valueOf(parcel.readString()!!)
            @Suppress("NAME_SHADOWING") val title = parcel.readString()
            @Suppress("NAME_SHADOWING") val submitButtonText = parcel.readString()
            @Suppress("NAME_SHADOWING") val isRatingBarVisible = parcel.readInt() != 0
            @Suppress("NAME_SHADOWING") val listOrientation = Orientation.valueOf(parcel.readString()!!)
            // The nested entity is read inline from the same parcel, so it must consume exactly
            // what its own writeToParcel wrote.
            @Suppress("NAME_SHADOWING") val orderFinishEntity = OrderFinishEntity.CREATOR.createFromParcel(parcel)
            // A leading flag of 0 means null and no value follows; otherwise the next int is the
            // rating. For example, 3 is stored as 1, 3 and null as a single 0.
            @Suppress("NAME_SHADOWING") val preselectedRating = if (parcel.readInt() == 0) null else parcel.readInt()
            @Suppress("NAME_SHADOWING") val isReasonMandatory = parcel.readInt() != 0
            @Suppress("NAME_SHADOWING") val rideTimeLeft = parcel.readInt()
            @Suppress("NAME_SHADOWING") val isTipsReasons = parcel.readInt() != 0
            @Suppress("NAME_SHADOWING") val rateChange = parcel.readInt() != 0
            return RatingArgs(
                orderId,
                orderCityId,
                openFromType,
                title,
                submitButtonText,
                isRatingBarVisible,
                listOrientation,
                orderFinishEntity,
                preselectedRating,
                isReasonMandatory,
                rideTimeLeft,
                isTipsReasons,
                rateChange
            )
        }

        override fun newArray(size: Int): Array<RatingArgs?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Write order is the contract for createFromParcel; keep both in sync.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.orderId)
        dest.writeInt(this.orderCityId)
        dest.writeString(this.openFromType.name)
        dest.writeString(this.title)
        dest.writeString(this.submitButtonText)
        // Booleans are stored as ints: 1 for true, 0 for false; the reader treats any non-zero as
        // true.
        dest.writeInt(if (this.isRatingBarVisible) { 1 } else { 0 })
        dest.writeString(this.listOrientation.name)
        this.orderFinishEntity.writeToParcel(dest, flags)

        // The presence flag keeps a null rating distinct from a stored 0.
        if (this.preselectedRating == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.preselectedRating)
        }

        dest.writeInt(if (this.isReasonMandatory) { 1 } else { 0 })
        dest.writeInt(this.rideTimeLeft)
        dest.writeInt(if (this.isTipsReasons) { 1 } else { 0 })
        dest.writeInt(if (this.rateChange) { 1 } else { 0 })
    }

    override fun describeContents(): Int = 0
}
