/*
 * A singleton property reference that gets an AddressPickerResultWithSourceInfo's result and hands
 * it over as a getter function.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import kotlin.jvm.internal.PropertyReference1Impl

internal object ResultAccessor : PropertyReference1Impl(AddressPickerResultWithSourceInfo::class.java, "result", "getResult()Lcom/zennomex/feature/address/picker/api/domain/entity/AddressPickerResult;", 0) {
    /**
     * A null receiver or any other type fails the cast and throws.
     */
    public override fun get(receiver: Any?): Any {
        return (receiver as AddressPickerResultWithSourceInfo).result
    }
}
