/*
 * Saves nine presenter fields into an Android Bundle and restores them from it through the
 * android-state InjectionHelper. save reads each value through the presenter's getters and writes
 * it under a fixed string key. restore reads the same keys and passes the values to the matching
 * setters, so the two key lists must stay in step. Strings, booleans and the boxed int are stored
 * as their own Bundle types, while the model values travel as Serializable or Parcelable and must
 * implement those interfaces. Because T is bounded by OrderTariffsPresenterImpl, the same saver
 * also serves its subclasses.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import android.os.Bundle
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import app.availability.Availability
import app.main.MainScreenAction
import app.main.MainScreenState
import java.util.HashMap

/**
 * Сохранение и восстановление состояния.
 */
class `OrderTariffsPresenterImpl$$StateSaver`<T : OrderTariffsPresenterImpl> :
    Injector.Object<T>() {

  /**
   * Each value is cast back to the type its getter wrote, so a key written with a different type
   * would fail the cast when the state is restored.
   */
  override fun restore(target: T, state: Bundle) {
    target.setBusinessCardQuestionAnswer(HELPER.getString(state, "BusinessCardQuestionAnswer"))
    target.setBusinessCardSecretWordText(HELPER.getString(state, "BusinessCardSecretWordText"))
    target.setBusinessCardZalogConfirmed(HELPER.getBoolean(state, "BusinessCardZalogConfirmed"))
    target.setCurrentServiceStatus(HELPER.getSerializable(state, "CurrentServiceStatus") as Availability?)
    target.setDisplayedNearestDriverDuration(HELPER.getBoxedInt(state, "DisplayedNearestDriverDuration"))
    target.setGooglePayDataProcessing(HELPER.getBoolean(state, "GooglePayDataProcessing"))
    // The key MainScreenAction pairs with getMainScreenAction in save but with
    // setMainScreenActionValue here, so renaming the key or either accessor means updating both
    // sides.
    target.setMainScreenActionValue(HELPER.getSerializable(state, "MainScreenAction") as MainScreenAction?)
    target.setMainScreenStateValue(HELPER.getSerializable(state, "MainScreenState") as MainScreenState?)
    target.setSearchAddressSourceInfo(HELPER.getParcelable(state, "SearchAddressSourceInfo") as SearchAddressSourceInfo?)
  }

  override fun save(target: T, state: Bundle) {
    HELPER.putString(state, "BusinessCardQuestionAnswer", target.getBusinessCardQuestionAnswer())
    HELPER.putString(state, "BusinessCardSecretWordText", target.getBusinessCardSecretWordText())
    HELPER.putBoolean(state, "BusinessCardZalogConfirmed", target.isBusinessCardZalogConfirmed())
    HELPER.putSerializable(state, "CurrentServiceStatus", target.getCurrentServiceStatus())
    HELPER.putBoxedInt(state, "DisplayedNearestDriverDuration", target.getDisplayedNearestDriverDuration())
    HELPER.putBoolean(state, "GooglePayDataProcessing", target.isGooglePayDataProcessing())
    HELPER.putSerializable(state, "MainScreenAction", target.getMainScreenAction())
    HELPER.putSerializable(state, "MainScreenState", target.getMainScreenState())
    HELPER.putParcelable(state, "SearchAddressSourceInfo", target.getSearchAddressSourceInfo())
  }

  companion object {
    /**
     * Nothing in this class adds entries to this map, so no custom Bundler is registered for any
     * field.
     */
    private val BUNDLERS = HashMap<String, Bundler<*>>()
    private val HELPER = InjectionHelper(
        "com.zennomex.presentation.main.mainfragment.ordertariffs.presenter.OrderTariffsPresenterImpl\$\$StateSaver",
        BUNDLERS)
  }
}
