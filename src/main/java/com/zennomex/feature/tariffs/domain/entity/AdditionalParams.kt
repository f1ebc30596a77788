package com.zennomex.feature.tariffs.domain.entity

/**
 * One labelled value of a tariff's details grid (volume, lifting weight, sizes, seats): built by
 * TariffsPresenter.buildAdditionalParams, shown by TariffPagerAdapter.bindAdditionalParams.
 */
data class AdditionalParams(
    val name: String,
    val value: String
)
