package com.zennomex.core.address.domain.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zennomex.R.drawable as DrawableIds
import com.zennomex.R.string as StringIds

/**
 * Особенности адреса.
 *
 * На данный момент к ним относятся избранные типы адресов и последний адрес.
 *
 * @param value индекс конкретной особенности. Может быть пустое значение для особенности, которой нельзя
 * управлять через изменение (последний адрес)
 * @param icon иконка для конкретной особенности
 * @param favoriteLabel надпись для конкретной особенности. В случае, когда особенность не является
 * избранной, будет пусто
 * @param isFavoriteSpec признак того, является ли данная адресная особенность избранной.
 */
enum class AddressSpec(
    val value: Int?,
    @DrawableRes val icon: Int?,
    @StringRes val favoriteLabel: Int?,
    val isFavoriteSpec: Boolean
) {
    /**
     * значение по умолчанию
     */
    NOT_SPECIFIED(null, null, null, false),

    /**
     * избранный адрес
     */
    FAVORITE(0, DrawableIds.ic_favorite, StringIds.favorite_address, true),

    /**
     * домашний адрес
     */
    HOME(1, DrawableIds.ic_home, StringIds.home_address, true),

    /**
     * рабочий адрес
     */
    JOB(2, DrawableIds.ic_job, StringIds.job_address, true),

    /**
     * адрес из истории поездок
     */
    LAST_ADDRESS(null, DrawableIds.ic_history, null, false);

    /**
     * Иконка для [FAVORITE], [HOME] или [JOB]. Дефолтное значение для всех остальных адресов.
     */
    fun getFavoriteSpecIconOrDefault(@DrawableRes defaultIcon: Int): Int {
        // A favourite entry with no icon still falls back to the default, so the result is never
        // null.
        return if (isFavoriteSpec) {
            icon ?: defaultIcon
        } else {
            defaultIcon
        }
    }

    /**
     * Надпись для [FAVORITE], [HOME] или [JOB]. Дефолтное значение для всех остальных адресов.
     */
    fun getFavoriteSpecLabelOrDefault(@StringRes defaultLabel: Int): Int {
        // Same fallback as for icons: only FAVORITE, HOME and JOB can yield their own label.
        return if (isFavoriteSpec) {
            favoriteLabel ?: defaultLabel
        } else {
            defaultLabel
        }
    }

    companion object {
        /**
         * Получить особенность адреса по заданному числовому индексу
         */
        fun getAddressSpecById(id: Int): AddressSpec {
            // The null check keeps NOT_SPECIFIED and LAST_ADDRESS from ever being returned by id,
            // since neither has a value. Example: 2 gives JOB, while 5 or -1 gives NOT_SPECIFIED.
            // Values must stay unique among entries, or find returns the first match in
            // declaration order.
            return values().find { it.value != null && id == it.value } ?: NOT_SPECIFIED
        }
    }
}
