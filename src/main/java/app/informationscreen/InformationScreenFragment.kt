/*
 * Shows an information screen with a collapsing toolbar title, a list of content rows and an
 * optional bottom button, all driven by InformationScreenViewModel. onCreate registers a
 * dependency component and injects the fields, and onDestroy releases that component.
 * onViewCreated wires the views, then passes the type and close id from the arguments, set by
 * newInstance, to the view model. State comes back through render, which switches between the
 * content and empty layouts. The button and the toolbar navigation both call viewModel.close.
 */
package app.informationscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.mvp.DimensIds
import app.core.resources.ResourceProvider
import app.core.resources.withArgs
import app.core.ui.BaseMvvmFragment
import app.core.view.setOnSingleClick
import app.core.view.setPaddingNullable as setPaddings
import app.core.view.setVisibleState
import app.core.view.setupFragmentToolbar
import app.core.view.tintToolbarIcons
import app.di3.getFragmentProviders
import app.ui.theme.getBackgroundThemeAttr
import app.ui.theme.getSurfaceThemeResourceId
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.informationscreen.data.InformationType
import torsavia.ComponentRegistry
import torsavia.InformationScreenDependencies
import com.zennomex.feature.informationscreen.presentation.viewmodel.InformationScreenViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import dimens.DimenRes
import information.InformationScreenState
import information.InformationScreenViewState
import javax.inject.Provider
import resources.ids.DimenIds
import resources.ids.LayoutIds
import resources.ids.ViewIds
import java.util.UUID

class InformationScreenFragment
    : BaseMvvmFragment<InformationScreenViewState>() {

    // Filled by injectMembers in onCreate and read by ViewModelFactory when the view model is
    // first created.
    lateinit var viewModelProvider: Provider<InformationScreenViewModel>
    lateinit var resourceUtils: ResourceProvider
    private lateinit var adapter: InformationAdapter
    private lateinit var toolbarLayout: CollapsingToolbarLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var shimmerContainer: ShimmerFrameLayout
    private lateinit var mainButtonContainer: View
    private lateinit var mainButton: ButtonComponent
    // Created lazily through ViewModelFactory on first access, so that access has to come after
    // injection in onCreate.
    override val viewModel by viewModels<InformationScreenViewModel> { ViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration and injection run before any view exists, so the injected fields are ready
        // for onViewCreated and render.
        ComponentRegistry
            .registry
            .register(
                dependenciesProvider = {
                    getFragmentProviders()[InformationScreenDependencies::class.java] as InformationScreenDependencies
                },
            )
            .injectMembers(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(LayoutIds.informationScreen, container, false)
    }

    override fun onDestroy() {
        // Releases the component registered in onCreate before the superclass tears down.
        ComponentRegistry.registry.release()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = InformationAdapter()
        recyclerView = view.findViewById(ViewIds.recyclerView)
        recyclerView.adapter = adapter
        setupToolbar(view)
        toolbarLayout = view.findViewById(ViewIds.toolbarLayout)
        shimmerContainer = view.findViewById(ViewIds.shimmerContainer)
        mainButtonContainer = view.findViewById(ViewIds.mainButtonContainer)
        mainButton = view.findViewById(ViewIds.mainButton)
        mainButton.setOnSingleClick(viewModel::close)
        // Both arguments must be set by newInstance. A missing type throws the
        // NullPointerException above, and a missing close id fails the cast to the non-null UUID.
        viewModel.showInformation(
            arguments?.getParcelable(ARG_TYPE)
                ?: throw NullPointerException("InformationScreenFragment no InformationType provided"),
            arguments?.getSerializable(ARG_CLOSE_HANDLING_ID) as UUID,
        )
    }

    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(ViewIds.toolbar)
        setupFragmentToolbar(toolbar = toolbar)
        // The icon tint, title colour and navigation listener are set only while an activity is
        // attached.
        activity?.let {
            toolbar.tintToolbarIcons(it.getSurfaceThemeResourceId())
            toolbar.setTitleTextColor(it.getBackgroundThemeAttr())
            toolbar.setNavigationOnClickListener { onNavigationClick() }
        }
    }

    private fun onNavigationClick() {
        viewModel.close()
    }

    // Content shows the list and the optional button and stops the shimmer. Empty hides the list,
    // the shimmer and the button.
    override fun render(viewState: InformationScreenViewState) {
        val informationScreenState = viewState.informationScreenState
        when (informationScreenState) {
            is InformationScreenState.Content -> {
                toolbarLayout.title = informationScreenState.title
                adapter.setItems(informationScreenState.items)
                recyclerView.setVisibleState(true)
                shimmerContainer.setVisibleState(false)
                shimmerContainer.stopShimmer()
                // The container shows only for a non-null title, yet setTitle still receives the
                // value when it is null.
                mainButtonContainer.setVisibleState(informationScreenState.buttonTitle != null)
                mainButton.setTitle(informationScreenState.buttonTitle)
                if (informationScreenState.buttonTitle != null) {
                    // Pads the list by the inset, the bottom bar height and an 8 margin so the
                    // last rows can scroll clear of the button. For example, 24, 56 and 8 px give
                    // 88 px.
                    val bottomPadding = resourceUtils.getDimensionPixelSize2(DimenRes.bottomInset) +
                        resourceUtils.getDimensionPixelSize2(DimensIds.bottomBarHeight) +
                        resourceUtils.getDimensionPixelSize2(DimenIds.margin8)
                    recyclerView.setPaddings(bottom = bottomPadding)
                }
            }

            is InformationScreenState.Empty -> {
                toolbarLayout.title = " "
                recyclerView.setVisibleState(false)
                shimmerContainer.setVisibleState(false)
                shimmerContainer.stopShimmer()
                mainButtonContainer.setVisibleState(false)
            }
        }
    }

    // Ignores modelClass and returns an instance from the injected provider. The unchecked cast
    // holds because viewModels only asks for InformationScreenViewModel.
    inner class ViewModelFactory : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return viewModelProvider.get() as T
        }
    }

    companion object {

        private const val ARG_TYPE = "arg_type"
        private const val ARG_CLOSE_HANDLING_ID = "close_handling_id"

        /**
         * Stores the type as a Parcelable and the close id as a Serializable under the keys that
         * onViewCreated reads back.
         */
        fun newInstance(type: InformationType, closeHandlingId: UUID): InformationScreenFragment {
            return InformationScreenFragment().withArgs {
                fillArguments(type, closeHandlingId, this)
            }
        }

        private fun fillArguments(type: InformationType, closeHandlingId: UUID, bundle: Bundle) {
            bundle.putParcelable(ARG_TYPE, type)
            bundle.putSerializable(ARG_CLOSE_HANDLING_ID, closeHandlingId)
        }
    }
}
