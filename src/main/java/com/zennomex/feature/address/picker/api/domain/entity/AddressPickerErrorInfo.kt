/*
 * Defines a sealed, Parcelable base type for address-picker error details, so they can travel in
 * Android Bundles.
 */
package com.zennomex.feature.address.picker.api.domain.entity

import android.os.Parcelable

/**
 * Sealed means subclasses must stay in this package and module, so a `when` over them can be
 * exhaustive.
 */
sealed class AddressPickerErrorInfo : Parcelable
