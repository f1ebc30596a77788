/*
 * Turns a presenter into a Function1 over AddressPickerResult, so each picker result passed to
 * invoke reaches the presenter's handleAddressPickerResultAsync.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AddressPickerResultReference(receiver: OrderTariffsPresenterImpl) : FunctionReferenceImpl(1,
    receiver, OrderTariffsPresenterImpl::class.java, "onAddressPickerResult",
    "onAddressPickerResult(Lcom/zennomex/feature/address/picker/api/domain/entity/AddressPickerResult;)V", 0),
    Function1<AddressPickerResult, Unit> {

    /**
     * Casts the stored receiver back to the presenter, which succeeds because the constructor
     * accepts nothing else, then forwards the result unchanged.
     */
    final fun onAddressPickerResult(p1: AddressPickerResult) {
        (receiver as com.zennomex.presentation.main.mainfragment.ordertariffs.presenter.OrderTariffsPresenterImpl).handleAddressPickerResultAsync(p1)
    }

    public override fun invoke(p1: AddressPickerResult) {
        onAddressPickerResult(p1)
    }
}
