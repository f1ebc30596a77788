package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Описание правил участия в программе лояльности.
 */
@Parcelize
data class ProgramRules(val title: String, val url: String)
    : Parcelable
