/*
 * Shows a bottom sheet of trip details for the OrderFinishedData passed in its arguments. The view
 * model factory is injected in onAttach and used by a lazy delegate that also receives those
 * arguments. onViewCreated looks up five row views and sets their fixed titles. Each render fills
 * the rows' texts from the state's presentation entity and hides rows whose value is null. The
 * root view's bottom padding tracks the keyboard inset.
 */
package rating.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import app.about.trip.AboutTripState
import app.about.trip.AboutTripViewModelFactory
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getIme
import app.core3.withArgs
import app.di5.findComponentDependencies
import app.res.ResourceIdsExtra
import app.selrolia.di.RatingComponentFactory
import app.ui.mvvm.BaseBottomSheetFragment
import app.core.ui.toSavedStateViewModelFactory
import app.ui.util.setVisible
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject
import we.LayoutIds
import we.ViewIds

internal class AboutTripFragment : BaseBottomSheetFragment<AboutTripState>() {

    /**
     * Each row view holds its own title and text TextViews, reached through the extension helpers
     * below; all five are assigned in bindViews.
     */
    private lateinit var tripServeDateView: View
    private lateinit var tripOnWayView: View
    private lateinit var tripFinishedTimeView: View
    private lateinit var tripTariffView: View
    private lateinit var tripRideCostView: View
    /**
     * Injected in onAttach; it must be set before viewModel is first read, since the lazy delegate
     * calls it at that moment.
     */
    @Inject
    lateinit var viewModelFactory: AboutTripViewModelFactory

    /**
     * Built on first access; the fragment's arguments, holding the OrderFinishedData from
     * newInstance, go to the saved-state factory.
     */
    override val viewModel: AboutTripViewModel by viewModels {
        viewModelFactory.toSavedStateViewModelFactory(this, arguments)
    }

    override fun render(viewState: AboutTripState) {
        bindViewState(viewState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        RatingComponentFactory.factory.withDependencies(this::findComponentDependencies).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutIds.fragmentAboutTrip, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each insets dispatch, so the bottom padding follows the keyboard as it opens and
        // closes.
        view.doOnApplyWindowInsets { v, insets -> applyBottomInset(v, insets) }
        bindViews(view)
    }

    /**
     * Only the bottom padding changes, and it is overwritten, so any bottom padding from the
     * layout is lost.
     */
    private fun applyBottomInset(v: View, insets: WindowInsetsCompat) {
        val imeInset = insets.getIme().bottom
        v.updatePadding(
            bottom = imeInset
        )
    }

    /**
     * Must run before any render, because bindViewState reads these lateinit fields and would
     * throw if they were unset.
     */
    private fun bindViews(view: View) {
        tripServeDateView = view.findViewById(ViewIds.tripServeDate)
        tripOnWayView = view.findViewById(ViewIds.tripOnWay)
        tripFinishedTimeView = view.findViewById(ViewIds.tripFinishedTime)
        tripTariffView = view.findViewById(ViewIds.tripTariff)
        tripRideCostView = view.findViewById(ViewIds.tripRideCost)

        tripServeDateView.setTripTitle(ResourceIdsExtra.tripServeDateTitle)
        tripOnWayView.setTripTitle(ResourceIdsExtra.tripOnWayTitle)
        tripFinishedTimeView.setTripTitle(ResourceIdsExtra.tripFinishedTimeTitle)
        tripTariffView.setTripTitle(ResourceIdsExtra.tripTariffTitle)
        tripRideCostView.setTripTitle(ResourceIdsExtra.tripRideCostTitle)
    }

    /**
     * One entity field maps to each row; for example, a null tariffName hides only the tariff row
     * while the other rows still show.
     */
    private fun bindViewState(viewState: AboutTripState) = with(viewState.presentationEntity) {
        tripServeDateView.bindTripText(serveTime)
        tripOnWayView.bindTripText(onWayTime)
        tripFinishedTimeView.bindTripText(finishedTime)
        tripTariffView.bindTripText(tariffName)
        tripRideCostView.bindTripText(rideCost)
    }

    /**
     * Each row layout must contain a ViewIds.tripTitle child, or the lookup fails.
     */
    private fun View.setTripTitle(titleRes: Int) {
        findViewById<TextView>(ViewIds.tripTitle).setText(titleRes)
    }

    // Hides the row when there is no value to show
    private fun View.bindTripText(data: String?) {
        // Visibility is set on every call, so a row hidden earlier reappears when its value
        // arrives; while hidden, its old text stays in place.
        if (data != null) {
            setVisible(true)
            findViewById<TextView>(ViewIds.tripText).text = data
        } else {
            setVisible(false)
        }
    }

    companion object {

        /**
         * The bundle built here becomes the fragment's arguments, which the viewModel delegate
         * hands to the factory.
         */
        fun newInstance(orderFinishedData: OrderFinishedData): BottomSheetDialogFragment {
            return AboutTripFragment().withArgs {
                putParcelable("about_trip_view_model_order_finish_data_arg_key", orderFinishedData)
            }
        }
    }
}
