/*
 * Button text color given either as a color resource or as a theme attribute, parcelable so it can
 * be put in a Parcel or Bundle.
 */
package com.zennomex.feature.tariffs.presentation.view.mainbutton

import android.os.Parcelable
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import kotlinx.parcelize.Parcelize

sealed class MainButtonColor : Parcelable {

    @Parcelize
    class ResColor(@ColorRes val color: Int) : MainButtonColor()

    @Parcelize
    class AttrResColor(@AttrRes val color: Int) : MainButtonColor()
}
