/*
 * Persists a DiscountContainer view's buttonState through the Android view state cycle using the
 * library's InjectionHelper. save wraps the parent Parcelable in a Bundle and adds buttonState
 * under the "ButtonState" key. restore reads it back from that same Bundle and hands the unwrapped
 * parent state onward.
 */
package com.zennomex.presentation.coupon.discountcontainer.view

import android.os.Bundle
import android.os.Parcelable
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

public class `DiscountContainer$$StateSaver`<T : DiscountContainer> : Injector.View<T>() {
  private companion object {
    private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap<String, Bundler<*>>()

    private val HELPER: InjectionHelper = InjectionHelper(
        "com.zennomex.presentation.coupon.discountcontainer.view.DiscountContainer\$\$StateSaver",
        BUNDLERS)
  }

  public override fun save(target: T, state: Parcelable): Parcelable {
    var bundle: Bundle = HELPER.putParent(state)
    HELPER.putSerializable(bundle, "ButtonState", target.buttonState)
    return bundle
  }

  public override fun restore(target: T, state: Parcelable): Parcelable {
    // Assumes state is the Bundle built by save; any other Parcelable throws ClassCastException
    // here.
    var bundle: Bundle = state as Bundle
    target.buttonState = HELPER.getSerializable(bundle, "ButtonState") as
        DiscountContainer.Companion.ButtonState
    return HELPER.getParent(bundle)
  }
}
