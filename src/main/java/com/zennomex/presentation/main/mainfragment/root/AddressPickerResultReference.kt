/*
 * Wraps a MainPresenterImpl as a Function1 so that an AddressPickerResult can be handed to it as a
 * plain callback.
 */
package com.zennomex.presentation.main.mainfragment.root

import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AddressPickerResultReference(receiver: Any) : FunctionReferenceImpl(1, receiver, MainPresenterImpl::class.java, "onAddressPickerResult", "onAddressPickerResult(Lcom/zennomex/feature/address/picker/api/domain/entity/AddressPickerResult;)V", 0), Function1<AddressPickerResult, Unit> {
    /**
     * Casts the stored receiver back to MainPresenterImpl, which throws if the constructor got any
     * other object, then calls the static emitAddressPickerResult.
     */
    override fun invoke(p1: AddressPickerResult): Unit = MainPresenterImpl.emitAddressPickerResult(receiver as MainPresenterImpl, p1)
}
