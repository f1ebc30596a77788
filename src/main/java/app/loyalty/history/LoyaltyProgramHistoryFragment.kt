/*
 * Shows a paged loyalty balance history inside a modal curtain. onCreate injects the view model
 * provider, onCreateView inflates the binding, and onViewCreated sets up the adapter, the
 * load-more scroll listener and the back and retry buttons, then calls refresh. The view model
 * drives the screen through render, which for each ListState shows the loader, the list or an
 * error block, and hands the Data items to HistoryAdapter. Injection must finish before the lazy
 * viewModel is first read, and the binding must exist before any state is rendered.
 */
package app.loyalty.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.curtain.args.getModalCurtainId
import app.core3.FeatureFlags as AppFlavor
import app.di3.getFragmentProviders as getFragmentDependencies
import dagger.internal.Provider
import app.loyalty.views.LoyaltyProgramHistoryBinding as LoyaltyProfileViewBinding
import app.payment.state.ListState
import app.res.ResourceIdsExtra
import app.resids.DimenIds
import app.ui.mvvm.BaseFragment
import app.ui.util.setOnSingleClick
import app.values.StringRes
import com.zennomex.feature.loyaltyprogram.ui.di.DaggerLoyaltyProgramComponent
import com.zennomex.feature.loyaltyprogram.ui.di.LoyaltyProgramDependencies
import com.zennomex.feature.loyaltyprogram.ui.view.balancehistory.viewmodel.LoyaltyProgramBalanceHistoryViewModel
import view.outline.RoundedCornerHelper

class LoyaltyProgramHistoryFragment :
    BaseFragment<ListState>() {

    /**
     * Filled by the Dagger injection in onCreate; the factory below reads it, so the view model
     * must not be accessed earlier.
     */
    lateinit var viewModelProvider: Provider<LoyaltyProgramBalanceHistoryViewModel>
    override val viewModel: LoyaltyProgramBalanceHistoryViewModel by viewModels {
        object : ViewModelProvider.Factory {
            /**
             * The factory ignores modelClass and casts whatever the provider returns to the
             * requested type.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>) = viewModelProvider.get() as T
        }
    }

    /**
     * Assigned in onCreateView; render and the click handlers touch it, so any use before then
     * throws.
     */
    lateinit var binding: LoyaltyProfileViewBinding

    private lateinit var adapter: HistoryAdapter

    /**
     * Only one of list, loader and error block is visible at a time: Data shows the list, Loading
     * shows the loader, and Idle and Failed show the error, with a retry button only for Failed.
     */
    override fun render(viewState: ListState) {
        when (viewState) {
            is ListState.Data -> {
                binding.loyaltyProgramHistoryLoader.isVisible = false
                binding.loyaltyProgramHistoryList.isVisible = true

                adapter.setItems(viewState.items)

                hideError()
            }

            is ListState.Idle -> {
                binding.loyaltyProgramHistoryList.isVisible = false
                binding.loyaltyProgramHistoryLoader.isVisible = false

                showErrorWithoutRetry()
            }

            is ListState.Failed -> {
                binding.loyaltyProgramHistoryList.isVisible = false
                binding.loyaltyProgramHistoryLoader.isVisible = false

                showDefaultError()
            }

            is ListState.Loading -> {
                binding.loyaltyProgramHistoryList.isVisible = false
                binding.loyaltyProgramHistoryLoader.isVisible = true

                hideError()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Looks up the dependencies by their class and casts them, then injects viewModelProvider
        // into this fragment.
        DaggerLoyaltyProgramComponent
            .factory()
            .create(getFragmentDependencies()[LoyaltyProgramDependencies::class.java] as LoyaltyProgramDependencies)
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoyaltyProfileViewBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Rounds the curtain corners with a radius taken from a dimension resource.
        RoundedCornerHelper.applyOutlineRadiusRes(view, DimenIds.modalCurtainOutlineRadius)

        // The subtitle string depends on the brand flag.
        binding.subtitleText.text = if (AppFlavor.isAlternateBrand) {
            getString(StringRes.FIRST)
        } else {
            getString(StringRes.SECOND)
        }

        // A new adapter is made for each view, so items shown before the view was recreated return
        // only when the next Data state is rendered.
        adapter = HistoryAdapter()

        binding.loyaltyProgramHistoryList
            .setLayoutManager(LinearLayoutManager(view.context))
        binding.loyaltyProgramHistoryList.adapter = adapter
        // Asks for the next page when the last item is visible: with 20 items the bound is 18, so
        // position 19 triggers and 18 does not. The check runs on every scroll state change, so
        // one gesture can call loadNextPage several times. A layout manager that is not linear
        // yields 0, which triggers only for a one-item list.
        binding.loyaltyProgramHistoryList.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val itemCount = adapter.itemCount

                    val layoutManager = binding.loyaltyProgramHistoryList.layoutManager
                    val lastVisiblePosition = if (layoutManager is LinearLayoutManager) {
                        layoutManager.findLastVisibleItemPosition()
                    } else {
                        0
                    }

                    if (itemCount > 0 && lastVisiblePosition > itemCount - 2) {
                        viewModel.loadNextPage()
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }
            }
        )

        binding.backButton.setOnClickListener {
            viewModel.onModalCurtainDismissed()
        }

        binding.retryButton.setOnSingleClick {
            viewModel.onRetry()
        }

        // The curtain id comes from this fragment's arguments and is passed on before the first
        // load starts.
        viewModel.setModalCurtainId(getModalCurtainId(this))
        // Loading starts last, after the adapter and the click handlers are in place.
        viewModel.refresh()
    }

    /**
     * Error with a retry button, used for the Failed state.
     */
    private fun showDefaultError() {
        binding.errorState.isVisible = true

        binding.titleText.setText(ResourceIdsExtra.errorWithRetryText)
        binding.retryButton.isVisible = true
    }

    /**
     * Error without a retry button, used for the Idle state.
     */
    private fun showErrorWithoutRetry() {
        binding.errorState.isVisible = true

        binding.titleText.setText(ResourceIdsExtra.errorWithoutRetryText)
        binding.retryButton.isVisible = false
    }

    private fun hideError() {
        binding.errorState.isVisible = false
    }

    companion object {
        fun newInstance(): LoyaltyProgramHistoryFragment =
            LoyaltyProgramHistoryFragment()
    }
}
