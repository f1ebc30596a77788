/*
 * Receipt kinds for FiscalReceiptDto.name, which Gson matches to JSON strings by the exact
 * constant name.
 */
package com.zennomex.api.entities.fiscalreceipt

enum class FiscalReceiptName {
    UNDEFINED,

    RIDE,

    TIPS,

    DONATION,

    MIXED,

    DEBT
}
