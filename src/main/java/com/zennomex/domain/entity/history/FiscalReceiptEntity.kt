/*
 * Describes a fiscal receipt by name, HTML and PDF links, and amount.
 */
package com.zennomex.domain.entity.history

import android.os.Parcelable

import com.zennomex.api.entities.fiscalreceipt.FiscalReceiptName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parceling code from these constructor properties.
 */
@Parcelize
class FiscalReceiptEntity(
    val name: FiscalReceiptName,
    val htmlUrl: String,
    val pdfUrl: String,
    val amount: Float
) : Parcelable
