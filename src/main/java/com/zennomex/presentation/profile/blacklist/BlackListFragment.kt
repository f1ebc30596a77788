package com.zennomex.presentation.profile.blacklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.spacing.SpacingItemDecoration
import com.zennomex.R
import app.binding.ProfileBlackListBinding as BlackListBinding
import driverlist.DriversAdapter
import javax.inject.Inject
import ui.dimens.Dimens
import javax.inject.Provider
import backpress.BackPressHandler
import app.di.AppComponentHolder
import app.core.ui.BaseMvvmFragment

class BlackListFragment :
    BaseMvvmFragment<BlackListViewState>(),
    BackPressHandler {

    companion object {
        fun newInstance(): BlackListFragment =
            BlackListFragment()
    }

    @Inject
    lateinit var viewModelProvider: Provider<BlackListViewModel>

    private lateinit var binding: BlackListBinding
    private var adapter: DriversAdapter? = null

    /**
     * The factory ignores modelClass and returns whatever the injected provider gives, so
     * viewModelProvider must be injected before viewModel is first read; the lazy delegate waits
     * until then.
     */
    private val viewModelDelegate = viewModels<BlackListViewModel>(ownerProducer = { this }) {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelProvider.get() as T
            }
        }
    }

    override val viewModel: BlackListViewModel
        get() = viewModelDelegate.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate so viewModelProvider is set before onViewCreated first reads
        // viewModel.
        AppComponentHolder
            .getProfileInjector()
            .injectBlacklistFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BlackListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backButton.setOnClickListener {
            viewModel.goBack()
        }
        binding.errorOrLoadingContent.retryButton.setOnClickListener {
            viewModel.refresh()
        }
        // Setting isChecked in render also fires this listener whenever the value changes.
        binding.switcher.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setBlackListEnabled(isChecked)
        }
        // A new adapter is built for each view, bound to the current viewModel's delete handler.
        adapter = DriversAdapter(viewModel::onDeleteClick)
        binding.list.layoutManager = LinearLayoutManager(view.context)
        binding.list.addItemDecoration(
            SpacingItemDecoration(
                Dimens.dpToPx(16f)
            )
        )
        binding.list.adapter = adapter
        // Starts loading each time a view is created, including on return from the back stack.
        viewModel.retry()
    }

    override fun render(viewState: BlackListViewState) {
        when (viewState) {
            is BlackListViewState.Data -> {
                // The switch is enabled only once data has arrived; loading and error states
                // disable it.
                binding.switcher.apply {
                    isEnabled = true
                    isChecked = viewState.isBlackListEnabled
                }
                // The empty branch leaves the adapter's items as they were; they stay hidden until
                // a non-empty Data arrives.
                if (viewState.isEmpty) {
                    binding.list.visibility = View.GONE
                    binding.errorOrLoadingContent.root.visibility = View.VISIBLE
                    binding.errorOrLoadingContent.apply {
                        loadingProgressBar.visibility = View.GONE
                        retryButton.visibility = View.GONE
                        loadingFailText.visibility = View.VISIBLE
                        loadingFailText.setText(R.string.common_empty_list)
                    }
                } else {
                    binding.list.visibility = View.VISIBLE
                    binding.errorOrLoadingContent.root.visibility = View.GONE
                    adapter?.updateItems(viewState.data)
                }
            }
            BlackListViewState.ErrorState -> {
                binding.switcher.isEnabled = false
                binding.list.visibility = View.GONE
                binding.errorOrLoadingContent.root.visibility = View.VISIBLE
                binding.errorOrLoadingContent.apply {
                    loadingProgressBar.visibility = View.GONE
                    retryButton.visibility = View.VISIBLE
                    loadingFailText.visibility = View.VISIBLE
                    loadingFailText.setText(R.string.error_download)
                }
            }
            BlackListViewState.LoadingState -> {
                binding.switcher.isEnabled = false
                binding.list.visibility = View.GONE
                binding.errorOrLoadingContent.root.visibility = View.VISIBLE
                binding.errorOrLoadingContent.apply {
                    loadingProgressBar.visibility = View.VISIBLE
                    retryButton.visibility = View.GONE
                    loadingFailText.visibility = View.GONE
                }
            }
        }
    }

    override fun onRefreshRequested() {
        viewModel.goBack()
    }
}
