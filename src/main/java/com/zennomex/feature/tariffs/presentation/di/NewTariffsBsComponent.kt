/*
 * Wires NewTariffsBsPresenter by hand: builder() gives a Builder, dependencies() creates the
 * component, and inject() sets a presenter on the fragment, built from the three dependency
 * providers.
 */
package com.zennomex.feature.tariffs.presentation.di

import com.zennomex.feature.tariffs.presentation.tariffdetails.presenter.NewTariffsBsPresenter
import com.zennomex.feature.tariffs.presentation.tariffdetails.view.NewTariffsBsFragment

/** Builds the tariff details test sheet's presenter from its dependencies. */
class NewTariffsBsComponent private constructor(private val dependencies: NewTariffsBsDependencies) {

    fun inject(fragment: NewTariffsBsFragment) {
        // Each inject call builds a new presenter, so two fragments never share one.
        fragment.presenter = NewTariffsBsPresenter(
            dependencies.tariffsInteractor(), dependencies.preparingOrderPresenter(), dependencies.priceFormatter()
        )
    }

    class Builder {
        fun dependencies(dependencies: NewTariffsBsDependencies) = NewTariffsBsComponent(dependencies)
    }

    companion object {
        fun builder() = Builder()
    }
}
