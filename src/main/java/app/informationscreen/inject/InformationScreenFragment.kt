/*
 * Fragment that shows an information screen as a collapsing toolbar, a list of styled text and
 * spacer rows, and an optional main button. onCreate builds the loyalty-program component before
 * any injected field is read. onViewCreated wires the views and then asks the view model to load
 * the InformationType and close-handling UUID that newInstance put in the arguments. The view
 * model's states come back through render, which either hides all content or fills the list and
 * shows or hides the button.
 */
package app.informationscreen.inject

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core3.ResourceProvider
import app.core3.withArgs
import app.di5.findComponentDependencies
import app.di7.AppDependencies
import app.di7.LoyaltyProgramComponentProvider
import app.resids.DimenIds
import app.theme2.ThemeAttributes
import app.ui.mvvm.BaseFragment
import app.ui.util.setMargins
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import app.ui.util.setupToolbar
import app.ui.util.tintToolbarIcons
import app.uikit.UiKitDimens
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.informationscreen.data.InformationType
import com.zennomex.feature.informationscreen.presentation.viewmodel.InformationScreenViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import information.InformationScreenState
import information.InformationScreenViewState
import java.util.UUID
import javax.inject.Inject
import javax.inject.Provider
import resources.Dimens
import resources.R

class InformationScreenFragment : BaseFragment<InformationScreenViewState>() {
    @Inject
    lateinit var viewModelProvider: Provider<InformationScreenViewModel>

    @Inject
    lateinit var resourceUtils: ResourceProvider

    private lateinit var toolbarLayout: CollapsingToolbarLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var shimmerContainer: ShimmerFrameLayout
    private lateinit var mainButtonContainer: View
    private lateinit var mainButton: ButtonComponent
    private lateinit var adapter: InformationAdapter
    /**
     * The factory ignores the requested class and returns a fresh instance from the injected
     * Provider, so viewModelProvider must be set before viewModel is first read.
     */
    override val viewModel by viewModels<InformationScreenViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelProvider.get() as T
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_information_screen, container, false)
    }

    /**
     * The adapter must be attached before the first render, because render calls adapter.setItems.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = InformationAdapter()
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.setAdapter(adapter)
        toolbarLayout = view.findViewById(R.id.toolbar_layout)
        setupToolbar(view)
        shimmerContainer = view.findViewById(R.id.shimmer_container)
        mainButtonContainer = view.findViewById(R.id.main_button_container)
        mainButton = view.findViewById(R.id.main_button)
        mainButton.setOnSingleClick(viewModel::onMainButtonClick)
        // A missing type throws a NullPointerException with a message, and a missing id fails the
        // cast to UUID. The keys must match those written in newInstance.
        viewModel.loadInformation(
            arguments?.getParcelable<InformationType>("arg_type")
                ?: throw NullPointerException("InformationScreenFragment no InformationType provided"),
            arguments?.getSerializable("close_handling_id") as UUID
        )
    }

    /**
     * Toolbar colours and the back handler are set only while the fragment is attached to an
     * activity.
     */
    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, withHomeButton = true)
        activity?.let {
            toolbar.tintToolbarIcons(ThemeAttributes.resolveToolbarIconColor(it))
            toolbar.setTitleTextColor(ThemeAttributes.resolveToolbarTitleColor(it))
            toolbar.setNavigationOnClickListener { onNavigationClick(this) }
        }
    }

    /**
     * Leaves closing to the view model, which got the close-handling id in loadInformation.
     */
    private fun onNavigationClick(fragment: InformationScreenFragment) {
        fragment.viewModel.closeScreen()
    }

    /**
     * Both branches stop the shimmer and hide its container, so the loading placeholder never
     * stays after a state arrives.
     */
    override fun render(viewState: InformationScreenViewState) {
        when (val state = viewState.informationScreenState) {
            is InformationScreenState.Empty -> {
                toolbarLayout.title = " "
                recyclerView.setVisible(false)
                shimmerContainer.setVisible(false)
                shimmerContainer.stopShimmer()
                mainButtonContainer.setVisible(false)
            }
            is InformationScreenState.Content -> {
                toolbarLayout.title = state.title
                adapter.setItems(state.items)
                recyclerView.setVisible(true)
                shimmerContainer.setVisible(false)
                shimmerContainer.stopShimmer()
                // With no button title, the button container is hidden.
                mainButtonContainer.setVisible(state.buttonTitle != null)
                mainButton.setTitle(state.buttonTitle)
                // Keep the list's last items clear of the main button.
                if (state.buttonTitle != null) {
                    // The margin is the sum of three dimensions; if they resolve to 32, 48 and 16
                    // px, the list gets a 96 px bottom margin.
                    val bottomMargin =
                        (resourceUtils.getDimensionPixelSize2(
                            DimenIds.defaultDoubleSpacing
                        )
                                + resourceUtils.getDimensionPixelSize2(UiKitDimens.buttonHeight)
                                + resourceUtils.getDimensionPixelSize2(Dimens.defaultSpacing))
                    recyclerView.setMargins(bottom = bottomMargin)
                }
            }
        }
    }

    /**
     * Builds the component from the AppDependencies found for this fragment and hands the fragment
     * to it. This runs before onViewCreated and render, which read the injected fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoyaltyProgramComponentProvider
            .provide {
                findComponentDependencies(this).get(AppDependencies::class.java) as AppDependencies
            }
            .create(this)
    }

    /**
     * Releases the component that onCreate set up, before the fragment is torn down.
     */
    override fun onDestroy() {
        LoyaltyProgramComponentProvider.release()
        super.onDestroy()
    }

    /**
     * Stores the type and close id under the same keys that onViewCreated reads.
     */
    companion object FACTORY {
        fun newInstance(type: InformationType, closeHandlingId: UUID): InformationScreenFragment {
            return InformationScreenFragment().withArgs {
                putParcelable("arg_type", type)
                putSerializable("close_handling_id", closeHandlingId)
            }
        }
    }
}
