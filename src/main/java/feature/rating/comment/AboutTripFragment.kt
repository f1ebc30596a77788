/*
 * Shows five finished-trip lines in a bottom sheet: serve date, time on the way, finish time,
 * tariff and cost. onAttach injects the view model factory. The lazily created view model then
 * gets this fragment's arguments, which newInstance fills with the order data. onViewCreated finds
 * the five line views and sets their fixed titles. After that, each render copies the state's
 * presentation strings into the lines' descriptions and hides any line whose value is null. The
 * line views are lateinit, so render must not run before onViewCreated has bound them.
 */
package feature.rating.comment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels

import app.core.resources.withArguments
import app.core.ui.BaseMvvmBottomSheet
import app.core.ui.toSavedStateViewModelFactory
import app.core.view.setVisibleState
import app.di3.getFragmentProviders
import app.rating.about.AboutTripState
import app.rating.about.AboutTripView
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import core.resources.R as CoreR
import feature.rating.R
import javax.inject.Inject
import rating.di.RatingComponentProvider
import rating.di.RatingDependencies

class AboutTripFragment : BaseMvvmBottomSheet<AboutTripState>() {

    /**
     * Set only by injection in onAttach. The lazy view model lambda reads it, so the view model
     * must not be requested before attach.
     */
    @Inject
    lateinit var viewModelFactory: AboutTripView

    /**
     * Built on first access from the injected factory, which receives this fragment and the
     * arguments bundle filled by newInstance.
     */
    override val viewModel: AboutTripViewModel by viewModels<AboutTripViewModel> {
        viewModelFactory.toSavedStateViewModelFactory(this, arguments)
    }

    /**
     * Each line view contains a titleTextView and a descriptionTextView. All five views are
     * assigned in bindViews, and reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var tripServeDateView: View
    private lateinit var tripOnWayView: View
    private lateinit var tripFinishedTimeView: View
    private lateinit var tripTariffView: View
    private lateinit var tripRideCostView: View

    override fun render(viewState: AboutTripState) {
        bindViewState(viewState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs after super.onAttach and before the view is created, so viewModelFactory
        // is set before the view model can be built.
        RatingComponentProvider.get { getFragmentProviders()[RatingDependencies::class.java] as RatingDependencies }
            .injectAboutTripBottomSheet(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.about_trip_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setInsetsListener { v, insets ->
            applyBottomInset(v, insets)
        }
        // Titles are fixed, so they are set once here, while render only ever touches the
        // descriptions.
        bindViews(view)
    }

    private fun bindViews(view: View) {
        tripServeDateView = view.findViewById(R.id.tripServeDateLineView)
        tripOnWayView = view.findViewById(R.id.tripOnWayLineView)
        tripFinishedTimeView = view.findViewById(R.id.tripFinishedTimeLineView)
        tripTariffView = view.findViewById(R.id.tripTariffLineView)
        tripRideCostView = view.findViewById(R.id.tripRideCostLineView)

        bindTitle(tripServeDateView, CoreR.string.trip_serve_date_label)
        bindTitle(tripOnWayView, CoreR.string.trip_on_way_label)
        bindTitle(tripFinishedTimeView, CoreR.string.trip_finished_time_label)
        bindTitle(tripTariffView, CoreR.string.tariff_name_label)
        bindTitle(tripRideCostView, CoreR.string.trip_cost_label)
    }

    /**
     * Each presentation field maps to one line, in the same order the titles were bound, so adding
     * a line means updating both bindViews and this method.
     */
    private fun bindViewState(viewState: AboutTripState) {
        val presentation = viewState.presentation
        bindText(tripServeDateView, presentation.serveTime)
        bindText(tripOnWayView, presentation.onWayTime)
        bindText(tripFinishedTimeView, presentation.finishedTime)
        bindText(tripTariffView, presentation.tariffName)
        bindText(tripRideCostView, presentation.rideCost)
    }

    private fun bindTitle(view: View, @StringRes titleRes: Int) {
        view.findViewById<TextView>(R.id.titleTextView).setText(titleRes)
    }

    /**
     * A null value hides the whole line. A later non-null value makes the line visible again.
     */
    private fun bindText(view: View, data: String?) {
        if (data != null) {
            view.setVisibleState(true)
            view.findViewById<TextView>(R.id.descriptionTextView).text = data
        } else {
            view.setVisibleState(false)
        }
    }

    /**
     * The bottom padding is replaced, not added to: 0 while the keyboard is hidden, or for example
     * 840 px while it is shown, which keeps the content above the keyboard.
     */
    private fun applyBottomInset(view: View, insets: WindowInsetsCompat) {
        val imeBottom = insets.getImeInsets().bottom
        view.updatePadding(bottom = imeBottom)
    }

    companion object {
        fun newInstance(orderFinishedData: OrderFinishedData): BottomSheetDialogFragment {
            // The bundle written here reaches the view model factory through the arguments passed
            // in the viewModels block.
            return AboutTripFragment().withArguments {
                it.putParcelable("about_trip_view_model_order_finish_data_arg_key", orderFinishedData)
            }
        }
    }
}
