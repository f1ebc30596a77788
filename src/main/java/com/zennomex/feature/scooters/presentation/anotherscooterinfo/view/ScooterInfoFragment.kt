/*
 * Shows a scooter's details in a bottom sheet and switches between shimmer placeholders and filled
 * values according to the screen state from the view model. Dependencies are injected in onCreate,
 * views are bound in onViewCreated, and only then is the return button wired. This order matters
 * because every view and dependency field is lateinit. When a state reaching renderViewState is
 * Loaded, its ScooterInfo goes to renderScooterInfo, which sets the text, image and battery
 * output.
 */
package com.zennomex.feature.scooters.presentation.anotherscooterinfo.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zennomex.core.ui.mvvm.BaseMvvmFragment
import app.core.resources.ResourceProvider
import com.zennomex.core.util.ui.setClickListener
import com.zennomex.core.util.ui.shown
import com.zennomex.core.util.ui.visible
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.mobility.bs.view.util.setupBottomSheet
import com.zennomex.feature.scooters.R
import com.zennomex.feature.scooters.di.holder.InjectorHolder
import com.zennomex.feature.scooters.presentation.booking.view.BatteryCapacityView
import com.zennomex.feature.scooters.presentation.info.ScooterInfo
import com.zennomex.feature.scooters.presentation.info.ScooterInfoLoadState
import com.zennomex.feature.scooters.presentation.info.ScooterInfoScreenState
import com.zennomex.feature.scooters.presentation.info.viewmodel.ScooterInfoViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.squareup.picasso.Picasso
import javax.inject.Inject
import javax.inject.Provider

class ScooterInfoFragment : BaseMvvmFragment<ScooterInfoScreenState>() {
    /**
     * These value views are filled by renderScooterInfo. They are assigned only in bindViews, so
     * touching them before onViewCreated throws.
     */
    private lateinit var scooterModel: TextView
    private lateinit var scooterId: TextView
    private lateinit var scooterImage: ImageView
    private lateinit var scooterBatteryCapacity: TextView
    private lateinit var scooterBatteryImage: BatteryCapacityView
    private lateinit var scooterDistance: TextView
    private lateinit var scooterStartPrice: TextView
    private lateinit var scooterPricePerMinute: TextView
    private lateinit var returnButton: ButtonComponent
    
    /**
     * These are the shimmer placeholders shown while loading and the group of real values they
     * stand in for; renderViewState always sets the two sides opposite to each other.
     */
    private lateinit var scooterInfoShimmerGroup: Group
    private lateinit var scooterModelShimmer: ShimmerFrameLayout
    private lateinit var scooterInfoValuesGroup: Group

    /**
     * Supplies the instance returned by the viewModels factory below, so it must be injected
     * before viewModel is first read.
     */
    @Inject
    lateinit var viewModelProvider: Provider<ScooterInfoViewModel>
    @Inject
    lateinit var resourceUtils: ResourceProvider
    @Inject
    lateinit var picasso: Picasso

    private fun bindViews(view: View) {
        view.run {
            scooterModel = findViewById(R.id.scooter_model)
            scooterId = findViewById(R.id.scooter_id)
            scooterImage = findViewById(R.id.scooter_image)
            scooterBatteryCapacity = findViewById(R.id.battery_capacity)
            scooterBatteryImage = findViewById(R.id.battery_image)
            scooterDistance = findViewById(R.id.distance_value)
            scooterStartPrice = findViewById(R.id.start_price_value)
            scooterPricePerMinute = findViewById(R.id.price_next_value)
            returnButton = findViewById(R.id.return_button)

            scooterInfoShimmerGroup = findViewById(R.id.scooter_info_shimmer_group)
            scooterModelShimmer = findViewById(R.id.scooter_model_shimmer)
            scooterInfoValuesGroup = findViewById(R.id.scooter_info_values_group)
        }
    }

    /**
     * Copies each ScooterInfo field into its view. Numeric values go through format strings from
     * resourceUtils, and the same placeholder drawable covers both a pending and a failed image
     * load.
     */
    private fun renderScooterInfo(scooterInfo: ScooterInfo) {
        with(scooterInfo) {
            scooterModel.text = model
            scooterId.text = id

            picasso.load(imageUrl)
                .placeholder(R.drawable.scooter_placeholder)
                .error(R.drawable.scooter_placeholder)
                .into(scooterImage)

            scooterBatteryCapacity.text = resourceUtils.formatString(
                R.string.scooter_booking_battery_capacity, batteryCapacity
            )
            scooterBatteryImage.setBatteryLevel(batteryLevel)
            scooterDistance.text = resourceUtils.formatString(
                R.string.scooter_distance_km_format, distance
            )
            scooterStartPrice.text = resourceUtils.formatString(
                R.string.scooter_booking_start_price, startPrice
            )
            scooterPricePerMinute.text = resourceUtils.formatString(
                R.string.scooter_booking_price_per_minute, pricePerMinute
            )
        }
    }

    /**
     * Binds the click to the view model and sets up the sheet. The peek-height lambda returns the
     * id it is given, so the peek state keeps its original height id.
     */
    private fun setupReturnButton() {
        returnButton.setClickListener(viewModel::onReturnButtonClick)
        view?.let {
            it.setupBottomSheet(
                idToChangeForPeekState = { _, originalPeekHeightId -> originalPeekHeightId }
            )
        }
    }

    /**
     * Only Loading and Loaded change the views; any other load state falls through the when and
     * leaves the previous rendering in place. Loading is matched by equality, while Loaded is
     * matched by type because it carries the info.
     */
    override fun renderViewState(viewState: ScooterInfoScreenState) {
        when {
            viewState.loadState == ScooterInfoLoadState.Loading -> {
                returnButton.setState(ButtonComponent.State.LOADING)
                scooterBatteryImage.setLoading(true)

                scooterInfoShimmerGroup.visible = true
                scooterModelShimmer.visible = true
                scooterInfoValuesGroup.shown = false
                scooterModel.shown = false
                scooterId.shown = false
            }

            viewState.loadState is ScooterInfoLoadState.Loaded -> {
                returnButton.setState(ButtonComponent.State.DEFAULT)
                scooterBatteryImage.setLoading(false)

                scooterInfoShimmerGroup.visible = false
                scooterModelShimmer.visible = false
                scooterInfoValuesGroup.shown = true
                scooterModel.shown = true
                scooterId.shown = true

                // Repeats the branch's type check as a cast so that scooterInfo can be reached.
                val loadState =
                    viewState.loadState as ScooterInfoLoadState.Loaded

                renderScooterInfo(loadState.scooterInfo)
            }
        }
    }

    /**
     * The factory ignores modelClass and always returns the injected provider's instance, cast
     * unchecked to T. The delegate is lazy, so this runs on first access, after injection in
     * onCreate.
     */
    override val viewModel: ScooterInfoViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModelProvider.get() as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields. The viewModel factory depends on viewModelProvider, so
        // injection has to happen before viewModel is first read.
        InjectorHolder.getInjector().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment's host adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_bs_scooter_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound before setupReturnButton, which reads returnButton.
        bindViews(view)
        setupReturnButton()
    }
}
