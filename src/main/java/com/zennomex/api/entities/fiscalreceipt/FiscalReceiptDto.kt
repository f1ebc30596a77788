/*
 * Gson parses one fiscal receipt into this class: its kind, links to the HTML and PDF forms, and
 * an amount as a Float.
 */
package com.zennomex.api.entities.fiscalreceipt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FiscalReceiptDto(
    @SerializedName("name")
    @Expose
    val name: FiscalReceiptName?,
    @SerializedName("url_html")
    @Expose
    val urlHtml: String?,
    @SerializedName("url_pdf")
    @Expose
    val urlPdf: String?,
    @SerializedName("amount")
    @Expose
    val amount: Float?
)
