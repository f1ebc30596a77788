/*
 * Hosts the services screen: it inflates the layout, looks up its containers, sets up the
 * horizontal tariff list and then hands control to the injected presenter. The presenter drives
 * the view back through animateContent and setCommonContainerPadding, and receives tariff taps
 * through the adapter callback. Order matters: injection in onCreate must come before
 * onViewCreated, the screen height is reported before attachView, and the presenter is detached in
 * onDestroyView before the superclass runs.
 */
package com.zennomex.presentation.main.mainfragment.marketplace.v2.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.mvp.BaseFragment
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import javax.inject.Inject
import servicesadapter.TariffServicesAdapter
import servicespresenter.ServicesPresenter
import servicesview.ServicesView
import servicesview.SpacingItemDecoration
import ui.StopSignal
import com.zennomex.core.util.ui.ViewUtils
import utils.DisplayUtils
import app.core.resources.ResourceProvider

class ServicesFragment : BaseFragment(), ServicesView {

    companion object {
        /**
         * Converted from 16 dp to pixels once for the class and used as both spacing arguments of
         * the list decoration.
         */
        private val itemSpacing = DisplayUtils.dp(16F)
    }

    /**
     * Set by the inject call in onCreate; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: ServicesPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    private lateinit var commonContainer: LinearLayout

    private lateinit var contentContainer: ViewGroup

    private lateinit var constraintContainer: ConstraintLayout

    private lateinit var servicesContainer: ViewGroup

    private lateinit var tariffServicesList: RecyclerView

    private lateinit var tariffServicesAdapter: TariffServicesAdapter

    private lateinit var tariffServicesLinearLayoutManager: LinearLayoutManager

    private lateinit var tariffServicesGridLayoutManager: GridLayoutManager

    /**
     * One interpolator instance is reused by every fade started in animateContent.
     */
    private val decelerateInterpolator = DecelerateInterpolator()

    /**
     * This class only ever sets the flag to true, in onStop.
     */
    private val stopSignal = StopSignal()

    /**
     * Requires tariffServicesList to be found first; each tap on a tariff is forwarded to
     * presenter.selectTariff.
     */
    private fun setupTariffServicesList() {
        tariffServicesAdapter = TariffServicesAdapter { tariff -> presenter.selectTariff(tariff) }
        // Horizontal and not reversed, so tariffs run left to right in a single row.
        tariffServicesLinearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        tariffServicesGridLayoutManager = GridLayoutManager(context, 2)
        tariffServicesList.run {
            layoutManager = tariffServicesLinearLayoutManager
            adapter = tariffServicesAdapter
            addItemDecoration(SpacingItemDecoration(resourceUtils.getDrawable(R.drawable.divider_services_custom_option), itemSpacing, itemSpacing))
        }
    }

    /**
     * The background is cleared at once, while contentContainer fades to the given alpha over
     * duration milliseconds. The end action runs whatever the target is, so a call with offset 0f
     * and duration 300 fades the content out over 300 ms and then hides it, and even offset 1f
     * ends with the container hidden.
     */
    override fun animateContent(offset: Float, duration: Long) {
        commonContainer.background = null
        ViewCompat.animate(contentContainer)
            .setInterpolator(decelerateInterpolator)
            .setDuration(duration)
            .alpha(offset)
            .withEndAction {
                ViewUtils.setVisible(contentContainer, false)
            }
    }

    /**
     * Saved state is not used here; the presenter is attached with null state in onViewCreated.
     */
    override fun onRestoreState(savedState: Bundle) {
    }

    /**
     * Only the bottom edge gets the padding; the other three sides are reset to 0.
     */
    override fun setCommonContainerPadding(padding: Int) {
        commonContainer.setPadding(0, 0, 0, padding)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The cast requires the host activity to be MainActivity, otherwise a ClassCastException
        // is thrown.
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_services, container, false)

    override fun onDestroyView() {
        // Detaching first lets the presenter let go of this view while its looked-up containers
        // are still current.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        stopSignal.isStopped = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All the lateinit views must be assigned here before setupTariffServicesList and the
        // presenter use them.
        commonContainer = view.findViewById(R.id.fragment_services_common_view)
        contentContainer = view.findViewById(R.id.fragment_services_content_container)
        constraintContainer = view.findViewById(R.id.fragment_services_constraint_container)
        servicesContainer = view.findViewById(R.id.fragment_services_services_container)
        tariffServicesList = view.findViewById(R.id.fragment_services_services_container_services_list)
        setupTariffServicesList()
        // The height is passed before attachView, so the presenter already has it when it starts
        // driving the view.
        presenter.setScreenHeight(DisplayUtils.getScreenHeight(requireContext()))
        presenter.attachView(this, null)
    }
}
