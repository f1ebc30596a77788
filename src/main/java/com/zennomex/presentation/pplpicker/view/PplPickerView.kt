package com.zennomex.presentation.pplpicker.view

import androidx.annotation.StringRes
import app.core.mvp.MessageDisplay
import com.zennomex.feature.location.place.domain.entity.ppl.PplGroup

/** The pick-up point picker (PplPickerFragment) as its presenter drives it. */
interface PplPickerView : MessageDisplay {
    fun setPickerTitle(title: String?)
    fun setApplyButtonText(@StringRes text: Int)
    fun showPplGroups(pplGroups: List<PplGroup>)
    fun scrollToPplGroup(pplGroup: PplGroup)
}
