/*
 * Shows a scooter zone's details inside a bottom sheet, driven by ScooterZoneViewModel through
 * render. Dependencies are injected in onCreate before the view model is first read, because the
 * view model factory pulls its instance from the injected provider. Once the view exists, the
 * widgets are bound and the OK button is wired to the view model. After the first layout, the
 * parent bottom sheet container is located so that hiding the sheet is reported back to the view
 * model. render either hides the view, shows the zone info with a shimmer placeholder for the
 * address, or fills in the address and distance once they arrive.
 */
package com.zennomex.feature.scooters.presentation.zone.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zennomex.core.ui.mvvm.BaseMvvmFragment
import com.zennomex.core.util.NullContextException
import app.core.resources.getDrawableCompat
import com.zennomex.core.util.ui.onClick
import app.ui.util.setVisible
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.text.BodyComponent
import com.zennomex.designsystem.text.CaptionComponent
import com.zennomex.designsystem.text.H2Component
import com.zennomex.designsystem.text.SubtitleComponent
import com.zennomex.feature.mobility.bs.view.SimpleBottomSheetContainer
import com.zennomex.feature.mobility.bs.view.utils.setupSelector
import com.zennomex.modules.scooters.R
import com.zennomex.modules.scooters.di.component.InjectorHolder
import com.zennomex.modules.scooters.presentation.zone.ScooterZoneState
import com.zennomex.modules.scooters.presentation.zone.ScooterZoneViewState
import com.zennomex.modules.scooters.presentation.zone.viewmodel.ScooterZoneViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import javax.inject.Provider
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group

class ScooterZoneFragment : BaseMvvmFragment<ScooterZoneViewState>() {
    @Inject
    lateinit var viewModelProvider: Provider<ScooterZoneViewModel>

    /**
     * The view model is scoped to this fragment's own store, and the factory runs only when no
     * instance is stored yet. Reading it before onCreate has injected viewModelProvider would fail
     * on the uninitialized lateinit property.
     */
    override val viewModel: ScooterZoneViewModel by createViewModelLazy(
        ScooterZoneViewModel::class,
        { this.viewModelStore },
        { ViewModelFactory() }
    )

    /**
     * Ignores modelClass and returns whatever the injected provider supplies, cast without a check
     * to T. This works because the lazy delegate above only ever requests ScooterZoneViewModel.
     */
    private inner class ViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            viewModelProvider.get() as T
    }

    private lateinit var title: H2Component
    private lateinit var description: BodyComponent
    private lateinit var address: SubtitleComponent
    private lateinit var typeZoneImage: AppCompatImageView
    private lateinit var distance: CaptionComponent
    private lateinit var okButton: ButtonComponent
    private lateinit var shimmerLayout: ShimmerFrameLayout
    private lateinit var addressSection: Group
    /**
     * Nullable because it is assigned only after the first layout pass. It stays null when the
     * parent view is not a SimpleBottomSheetContainer.
     */
    private var bottomSheetContainer: SimpleBottomSheetContainer? = null

    /**
     * Only STATE_HIDDEN is acted on, by notifying the view model. Every other state change and all
     * slide movement are ignored.
     */
    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(
                bottomSheet: View,
                newState: Int
            ) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN ->
                        viewModel.onSheetHidden()
                }
            }

            override fun onSlide(
                bottomSheet: View,
                slideOffset: Float
            ) {
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything touches viewModel, since the factory reads viewModelProvider.
        InjectorHolder.get().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_bs_scooter_zone, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound before setupListeners uses okButton and before any render call,
        // because the lateinit fields throw if read earlier.
        bindViews(view)
        setupListeners()
    }

    private fun bindViews(view: View) {
        title = view.findViewById(R.id.zone_title)
        description = view.findViewById(R.id.zone_description)
        address = view.findViewById(R.id.zone_address)
        typeZoneImage = view.findViewById(R.id.zone_type_image)
        distance = view.findViewById(R.id.zone_distance)
        okButton = view.findViewById(R.id.ok_button)
        shimmerLayout = view.findViewById(R.id.scooter_address_distance_shimmer)
        addressSection = view.findViewById(R.id.address_section_group)
    }

    private fun setupListeners() {
        okButton.onClick(viewModel::onOkButtonClick)
        // The bottom sheet container is looked up from the parent after the first layout pass
        view?.let { view ->
            view.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener before attaching makes the attach happen once.
                        // Without this, every later layout pass would add the callback again.
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        attachBottomSheet(view)
                    }
                }
            )
        }

        view?.let { view ->
            view.setupSelector { _, value -> value }
        }
    }

    private fun attachBottomSheet(view: View) {
        // The safe cast leaves the container null, and no callback registered, when the fragment
        // sits in some other parent.
        bottomSheetContainer = view.parent as? SimpleBottomSheetContainer
        bottomSheetContainer?.also {
            it.addBottomSheetCallback(bottomSheetCallback)
        }
    }

    override fun render(viewState: ScooterZoneViewState) {
        val state = viewState.state
        when (state) {
            ScooterZoneState.Hidden -> {
                view?.setVisible(false)
            }
            is ScooterZoneState.Zone -> {
                view?.setVisible(true)

                // A Zone state clears any earlier address and distance and starts the shimmer as a
                // loading placeholder until an Address state arrives.
                address.text = ""
                distance.text = ""
                addressSection.setVisible(true)
                addressSection.setVisible(true)
                shimmerLayout.setVisible(true)
                shimmerLayout.startShimmer()

                val activity = activity
                // A missing activity is recorded to Crashlytics rather than thrown. Only the icon
                // is skipped; the title, description and button text below are still set.
                if (activity == null) {
                    val exception = NullContextException()
                    FirebaseCrashlytics.getInstance().recordException(exception)
                } else {
                    val drawable =
                        activity.getDrawableCompat(state.info.iconRes)
                    // If the drawable cannot be resolved, the image keeps whatever it showed
                    // before.
                    if (drawable != null) {
                        typeZoneImage.setImageDrawable(drawable)
                    }
                }
                title.text = state.info.title
                description.text = state.info.description
                okButton.setTitle(state.info.buttonTitle)
            }
            is ScooterZoneState.Address -> {
                // An Address state swaps the shimmer for real values. It does not touch the root
                // view's visibility, so it relies on an earlier Zone state having made the view
                // visible.
                shimmerLayout.setVisible(false)
                shimmerLayout.stopShimmer()

                val addressText = state.info.address
                // A blank or whitespace-only address hides the whole address group; any other text
                // shows it.
                addressSection.setVisible(addressText.isNotBlank())
                address.text = addressText

                distance.text = state.info.distance
            }
        }
    }
}
