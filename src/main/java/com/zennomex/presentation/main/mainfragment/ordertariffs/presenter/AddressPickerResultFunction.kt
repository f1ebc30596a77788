/*
 * Binds a presenter instance to its onAddressPickerResult method as an (AddressPickerResult) ->
 * Unit, so each address picker result passed to invoke reaches that presenter.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AddressPickerResultFunction(receiver: OrderTariffsPresenterImpl) :
    FunctionReferenceImpl(1, receiver, OrderTariffsPresenterImpl::class.java, "onAddressPickerResult",
        "onAddressPickerResult(Lcom/zennomex/feature/address/picker/api/domain/entity/AddressPickerResult;)V", 0),
    (AddressPickerResult) -> Unit {
    /**
     * The cast cannot fail, because the constructor accepts only an OrderTariffsPresenterImpl,
     * which the base class keeps as receiver.
     */
    fun invokeAddressPickerResult(p0: AddressPickerResult) = (receiver as OrderTariffsPresenterImpl).onAddressPickerResult(p0)
    override fun invoke(p0: AddressPickerResult) = invokeAddressPickerResult(p0)
}
