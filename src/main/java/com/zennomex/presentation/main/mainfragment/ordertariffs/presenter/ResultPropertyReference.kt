/*
 * Single shared property reference to AddressPickerResultWithSourceInfo.result. Code can use its
 * getter to reduce a picker result that carries source info to the bare AddressPickerResult.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import kotlin.jvm.internal.PropertyReference1Impl

internal object ResultPropertyReference :
    PropertyReference1Impl(AddressPickerResultWithSourceInfo::class.java,
            "result",
            "getResult()Lcom/zennomex/feature/address/picker/api/domain/entity/AddressPickerResult;", 0) {
    override fun get(receiver: Any?): Any? =
            (receiver as AddressPickerResultWithSourceInfo).result
}
