/*
 * Shows one car's details inside a bottom sheet and turns view-model output into screen changes.
 * onCreate injects the view-model provider and Picasso through the Dagger component. onViewCreated
 * then binds the views and sets up listeners. render and onEvent are the base fragment's hooks for
 * state and one-off events. After the first layout, the fragment attaches to a parent
 * SimpleBottomSheetContainer so that hiding the sheet reaches the view model and layout height
 * changes update the peek height. onDestroyView detaches that callback.
 */
package com.zennomex.feature.carsharing.presentation.detail.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zennomex.core.ui.mvvm.BaseMvvmFragment
import com.zennomex.core.ui.mvvm.SingleLiveEvent
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.progressbar.CircleProgressBarComponent
import com.zennomex.di.ComponentResolver
import com.zennomex.feature.carsharing.R
import com.zennomex.feature.carsharing.presentation.detail.CarsharingViewState
import app.ui.mvvm.OpenUrlEvent
import com.zennomex.feature.carsharing.presentation.detail.ScreenState
import com.zennomex.feature.carsharing.presentation.detail.viewmodel.CarsharingViewModel
import com.zennomex.feature.carsharing.presentation.di.CarsharingScreenDependencies
import com.zennomex.feature.carsharing.presentation.di.DaggerCarsharingComponent
import com.zennomex.feature.mobility.bs.view.SimpleBottomSheetContainer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.picasso.Picasso
import javax.inject.Inject
import javax.inject.Provider

class CarsharingDetailFragment : BaseMvvmFragment<CarsharingViewState>() {

    private lateinit var carModel: TextView
    private lateinit var carNumber: TextView
    private lateinit var seatsCount: TextView
    private lateinit var fuelValue: TextView
    private lateinit var priceValue: TextView
    private lateinit var loadingProgressBar: CircleProgressBarComponent
    private lateinit var cityDriveButton: ButtonComponent
    private lateinit var cityDriveButtonInfo: TextView
    private lateinit var carImage: ImageView
    private lateinit var carInfoGroup: Group

    /**
     * Stays null unless the fragment's root view sits directly in a SimpleBottomSheetContainer, so
     * every use is a safe call.
     */
    private var bottomSheetContainer: SimpleBottomSheetContainer? = null

    /**
     * Kept in a field so the same instance that attachBottomSheet adds can later be removed in
     * onDestroyView.
     */
    private val bottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only STATE_HIDDEN is forwarded; every other state change is ignored.
                val onBottomSheetHidden = newState == BottomSheetBehavior.STATE_HIDDEN
                if (onBottomSheetHidden) {
                    viewModel.onBottomSheetHidden()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Suppress empty body.
            }
        }

    @Inject
    lateinit var viewModelProvider: Provider<CarsharingViewModel>

    @Inject
    lateinit var picasso: Picasso

    /**
     * The viewModels delegate is lazy, so viewModelProvider must already be injected in onCreate
     * before the first access. The factory ignores modelClass and returns whatever the injected
     * Provider yields.
     */
    override val viewModel: CarsharingViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return viewModelProvider.get() as T
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_carsharing_detail, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and before any view exists. This fills the lateinit
        // viewModelProvider and picasso that the viewModel delegate and render depend on.
        DaggerCarsharingComponent.factory()
            .create(ComponentResolver.resolve(this).get(CarsharingScreenDependencies::class.java) as CarsharingScreenDependencies)
            .inject(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound before listeners are set, because setupListeners reads cityDriveButton.
        bindViews(view)
        setupListeners()
    }

    override fun onDestroyView() {
        // Uses the stored callback instance so the removal matches the earlier add; after this the
        // destroyed view no longer reports hidden states.
        bottomSheetContainer?.removeBottomSheetCallback(bottomSheetCallback)
        super.onDestroyView()
    }

    override fun onEvent(event: SingleLiveEvent) {
        when (event) {
            is OpenUrlEvent -> {
                val url = event.url()
                // runCatching captures any exception from startActivity, such as no app handling
                // the URL. The exception goes to the view model instead of escaping this handler.
                val result = runCatching { openUrl(url) }
                result.exceptionOrNull()?.let { error ->
                    viewModel.onOpenUrlFailed(error)
                }
            }

            else -> {
                super.onEvent(event)
            }
        }
    }

    override fun render(viewState: CarsharingViewState) {
        val screenState = viewState.screenState()
        when (screenState) {
            is ScreenState.EmptyState -> {
                // The empty state hides both the car details and the spinner.
                ViewUtils.setGone(carInfoGroup, true)
                loadingProgressBar.isVisible = false
            }

            is ScreenState.LoadingState -> {
                // Only the spinner is shown; carInfoGroup keeps its previous visibility, so
                // earlier car info can stay on screen under it.
                loadingProgressBar.isVisible = true
            }

            is ScreenState.CarInfoState -> {
                carInfoGroup.isVisible = true
                loadingProgressBar.isVisible = false

                val carInfo = screenState.carInfo()
                carModel.text = carInfo.carModel()
                carNumber.text = carInfo.carNumber()
                seatsCount.text = carInfo.seatsCount()
                fuelValue.text = carInfo.fuelValue()
                priceValue.text = carInfo.priceValue()

                // This local shadows the TextView field of the same name, which is why the field
                // is written through this on the line that sets its text.
                val cityDriveButtonInfo = carInfo.cityDriveButton()
                cityDriveButton.setTitle(cityDriveButtonInfo.title())
                // An enabled button maps to DEFAULT; anything else maps to DISABLED.
                cityDriveButton.setState(
                    if (cityDriveButtonInfo.isEnabled()) {
                        ButtonComponent.State.DEFAULT
                    } else {
                        ButtonComponent.State.DISABLED
                    }
                )
                this.cityDriveButtonInfo.text = cityDriveButtonInfo.info()

                // Picasso loads the image from imageUrl into carImage.
                picasso.load(carInfo.imageUrl()).into(carImage)
            }
        }
    }

    private fun attachBottomSheet(view: View) {
        // The safe cast leaves the field null and adds no callback when the parent has another
        // type.
        bottomSheetContainer = (view.parent as? SimpleBottomSheetContainer)
            ?.apply {
                addBottomSheetCallback(bottomSheetCallback)
            }
    }

    /**
     * Must run before render, because every lateinit view is assigned here.
     */
    private fun bindViews(view: View) {
        carModel = view.findViewById(R.id.car_model)
        seatsCount = view.findViewById(R.id.seats_count)
        carNumber = view.findViewById(R.id.car_number)
        fuelValue = view.findViewById(R.id.fuel_value)
        priceValue = view.findViewById(R.id.price_value)
        loadingProgressBar = view.findViewById(R.id.loading_progress_bar)
        cityDriveButton = view.findViewById(R.id.city_drive_button)
        cityDriveButtonInfo = view.findViewById(R.id.city_drive_button_info)
        carImage = view.findViewById(R.id.car_image)
        carInfoGroup = view.findViewById(R.id.car_info_group)
    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    private fun setupListeners() {
        ViewUtils.setClickListener(cityDriveButton, viewModel::onCityDriveButtonClick)
        // Attach to the bottom sheet container once the view has been laid out.
        view?.let { view ->
            view.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself on its first call, so the callback is
                        // attached once rather than on every layout pass.
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        attachBottomSheet(view)
                    }
                }
            )
        }
        // Compares the view's height before and after each layout change. For example, top 0 and
        // bottom 400 changing to top 0 and bottom 520 gives 520 against 400, so peekHeight becomes
        // 520. Equal heights do nothing. Until attachBottomSheet runs, the container is null, so
        // these updates are skipped.
        view?.addOnLayoutChangeListener { _, left, top, right, bottom, _, oldTop, _, oldBottom ->
            val updatedHeight = bottom - top
            val prevHeight = oldBottom - oldTop
            val heightChanged = updatedHeight != prevHeight

            if (heightChanged) {
                bottomSheetContainer?.peekHeight = updatedHeight

                // toggleExpanded is called only when the container reports isSettling after the
                // peek height changes.
                bottomSheetContainer?.takeIf(
                    SimpleBottomSheetContainer::isSettling
                )?.toggleExpanded()
            }
        }
    }
}
