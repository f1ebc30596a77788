/*
 * Closed family of parcelable promo values that PromoCodeEntity stores as value.
 */
package tgf.core.promo.domain.entity

import android.os.Parcelable

sealed class PromoValue: Parcelable
