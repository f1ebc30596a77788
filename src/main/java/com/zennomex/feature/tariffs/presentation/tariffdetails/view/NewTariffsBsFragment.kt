/*
 * Shows tariffs supplied by a presenter as a single text label listing each tariff's total price.
 * onCreate builds the injection component from resolved dependencies, then calls
 * presenter.onCreate. onViewCreated binds the label, requests window insets, attaches the view and
 * starts the presenter. onDestroyView detaches the view before the fragment's own teardown. The
 * system back press and the toolbar home item both go to presenter.onBackPressed, and saved state
 * is delegated to presenter.saveState.
 */
package com.zennomex.feature.tariffs.presentation.tariffdetails.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.mvp.BaseFragment
import backpress.BackPressHandler
import com.zennomex.di.ComponentResolver
import com.zennomex.feature.tariffs.R
import com.zennomex.feature.tariffs.domain.entity.DetailedTariff
import com.zennomex.feature.tariffs.presentation.di.NewTariffsBsComponent
import com.zennomex.feature.tariffs.presentation.di.NewTariffsBsDependencies
import com.zennomex.feature.tariffs.presentation.tariffdetails.presenter.NewTariffsBsPresenter
import androidx.core.view.ViewCompat

class NewTariffsBsFragment : BaseFragment(), NewTariffsBsView, BackPressHandler {
    private var viewCache: HashMap<*, *>? = null

    lateinit var presenter: NewTariffsBsPresenter

    private lateinit var testLabel: TextView

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun showTariffs(list: List<DetailedTariff>?) {
        // A null list shows the text "null", because the safe call leaves a nullable receiver and
        // Kotlin's toString on null returns "null"; prices 100 and 250 show as "[100, 250]".
        testLabel.text = list?.map { it.totalPrice }.toString()
    }

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before presenter.onCreate: presenter is lateinit, and reading it
        // earlier throws UninitializedPropertyAccessException.
        NewTariffsBsComponent
            .builder()
            .dependencies(
                ComponentResolver.resolve(this).get(NewTariffsBsDependencies::class.java) as NewTariffsBsDependencies
            )
            .inject(this)

        setHasOptionsMenu(true)
        presenter.onCreate()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.fragment_test_tariff_details,
        container,
        false
    )

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
        clearViewCache()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return if (menuItem.itemId == android.R.id.home) {
            presenter.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(menuItem)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // testLabel is lateinit and read by showTariffs, so it is bound before the presenter is
        // attached and started.
        testLabel = view.findViewById(R.id.title)

        ViewCompat.requestApplyInsets(view)

        presenter.attachView(this, savedInstanceState)
        presenter.start()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
