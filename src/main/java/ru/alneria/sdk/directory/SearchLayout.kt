/*
 * A LinearLayout that inflates a search input, a results list and a loading indicator, and drives
 * them from a SearchViewModel it obtains when attached to a window. Public calls that need the
 * view model queue a coroutine on supportScope that waits on deferredViewModel, which
 * initViewModel completes during onAttachedToWindow, so they may be made before attachment. On
 * attach it wires the close button, the list decoration and the scroll listener, and collects
 * uiState while the lifecycle owner is resumed. On detach it clears the view model's callbacks and
 * cancels both the collection job and supportScope, and the next attach creates a new scope.
 */
package ru.alneria.sdk.directory

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.DividerDecoration
import ru.alneria.sdk.R
import ru.alneria.sdk.databinding.DgisSearchAndSuggestLayoutBinding
import ru.alneria.sdk.ui.dp

/**
 * Search and suggest view
 * Contains the search field and search results/suggest list
 */
@Suppress("unused", "UndocumentedPublicClass", "UndocumentedPublicFunction")
class SearchLayout : LinearLayout {

    /**
     * Nulled on detach and recreated on attach, so calls made while detached launch nothing; the
     * callback list is resent at the end of onAttachedToWindow to cover that gap.
     */
    private var supportScope: CoroutineScope? = CoroutineScope(SupervisorJob())

    private lateinit var lifecycleOwner: LifecycleOwner
    private lateinit var lifecycleScope: LifecycleCoroutineScope
    private var uiStateJob: Job? = null
    /**
     * Keeps the divider and the scroll listener from being added again on each re-attach, while
     * the adapter and layout manager are simply reassigned every time.
     */
    private var recyclerViewDecorated = false

    /**
     * Completed only by the first initViewModel; a later complete on re-attach has no effect, so
     * awaiting code keeps receiving the first instance.
     */
    private val deferredViewModel = CompletableDeferred<SearchViewModel>()
    internal lateinit var viewModel: SearchViewModel

    internal val binding = DgisSearchAndSuggestLayoutBinding.inflate(
        LayoutInflater.from(contextWrapper(context)),
        this,
        true,
    )

    internal val searchInputView = binding.dgisSearchInputView
    internal val recyclerView = binding.dgisSearchResultsView
    internal val searchAndSuggestRVAdapter: SearchAndSuggestsAdapter = SearchAndSuggestsAdapter()
    internal val loadingIndicator: CircularProgressIndicator = binding.dgisSearchLoadingIndicator

    /**
     * Owned by this view; the whole list, not a single entry, is handed to the view model whenever
     * it changes.
     */
    private val searchViewCallbacks: MutableList<SearchViewCallback> = mutableListOf()

    private val initOptions: SearchOptions

    /**
     * Add callback for search-view to track changes and data
     */
    fun addSearchViewCallback(callback: SearchViewCallback) {
        searchViewCallbacks.add(callback)
        // If the view model doesn't exist yet, the launched coroutine suspends until attach
        // completes the deferred.
        setSearchViewCallbacksInVM()
    }

    /**
     * Remove callback for search-view
     */
    fun removeSearchViewCallback(callback: SearchViewCallback) {
        searchViewCallbacks.remove(callback)
        setSearchViewCallbacksInVM()
    }

    /**
     * Clear all callbacks for search-view
     */
    fun clearSearchViewCallbacks() {
        searchViewCallbacks.clear()
        clearSearchViewCallbacksInVM()
    }

    /**
     * Set speech recognizer
     * @see [ru.alneria.sdk.directory.SpeechRecognizer]
     * @param speechRecognizer - implementation
     */
    fun setupSpeechRecognition(speechRecognizer: SpeechRecognizer) {
        binding.dgisSearchInputView.setupSpeechRecognition(speechRecognizer)
    }

    /**
     * Configure current search engine
     * @see [ru.alneria.sdk.directory.SearchViewConfigurator]
     */
    fun configureSearchEngine(block: SearchViewConfigurator.() -> Unit) {
        // The block runs only once the view model exists, so configuration made before attach is
        // applied after it; while detached the call is dropped because the scope is null.
        supportScope?.launch {
            (deferredViewModel.await() as SearchViewConfigurator).apply(block)
        }
    }

    /**
     * Hides search-view's results
     */
    fun hideResults() {
        hideKeyboard()
        supportScope?.launch {
            deferredViewModel.await().hideSearchResults()
        }
        // Dropping focus after hiding the keyboard keeps the input from reopening it.
        binding.dgisSearchInputView.clearFocus()
    }

    /**
     * Uses default SearchOptions.
     */
    constructor(context: Context) : this(context, SearchOptions())

    /**
     * Constructor
     *
     * @see ru.alneria.sdk.directory.SearchOptions
     *
     * @param options About the search engine to be configured in the input field
     */
    constructor(context: Context, options: SearchOptions) : super(context) {
        initOptions = options
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Options are read from the XML attributes, which is the path used when the view is
        // inflated from a layout.
        initOptions = SearchOptions.fromAttributes(context, attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (supportScope == null) {
            supportScope = CoroutineScope(SupervisorJob())
        }

        // Throws IllegalStateException when no LifecycleOwner is set on the view tree, so the host
        // must provide one before attaching.
        lifecycleOwner = checkNotNull(ViewTreeLifecycleOwner.get(this))
        lifecycleScope = lifecycleOwner.lifecycleScope
        // Must run before the listeners and the collector below, which all read viewModel.
        initViewModel()

        binding.dgisSearchCloseButton.setOnClickListener {
            viewModel.closeSearch()
        }
        recyclerView.apply {
            if (!recyclerViewDecorated) addItemDecoration(
                DividerDecoration(this.context, DividerItemDecoration.VERTICAL).apply {
                    // Resolves the theme attribute into a color value in typedValue.data,
                    // following references because the last argument is true.
                    val typedValue = TypedValue()
                    this@SearchLayout.recyclerView.context.theme.resolveAttribute(
                        R.attr.dgis_searchPrimaryBackgroundColor,
                        typedValue,
                        true,
                    )
                    setColor(typedValue.data)
                    // The divider starts 56dp from the leading edge and is 1dp thick, with no line
                    // after the last item.
                    setInsetStart(this@SearchLayout.recyclerView.context.dp(56))
                    setDrawLast(false)
                    setThickness(this@SearchLayout.recyclerView.context.dp(1))
                },
            )

            adapter = searchAndSuggestRVAdapter
            layoutManager = LinearLayoutManager(this.context)
            if (!recyclerViewDecorated) addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        when (newState) {
                            // Starting a drag on the list hides the keyboard; settling and idle
                            // states are ignored.
                            RecyclerView.SCROLL_STATE_DRAGGING -> hideKeyboard()
                            else -> Unit
                        }
                    }
                },
            )
            recyclerViewDecorated = true
        }

        uiStateJob = lifecycleScope.launch {
            // Collection starts each time the owner reaches RESUMED, is cancelled when it drops
            // below that, and restarts on the next resume.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.uiState.collect { state ->
                    if (state == SearchUiState.Loading) {
                        recyclerView.visibility = GONE
                        loadingIndicator.visibility = VISIBLE
                    } else if (state is SearchUiState.Success) {
                        // Visibility changes in the commit callback, so the list appears only
                        // after the new items have been applied.
                        searchAndSuggestRVAdapter.submitList(state.value) {
                            recyclerView.visibility = VISIBLE
                            loadingIndicator.visibility = GONE
                        }
                    } else if (state == SearchUiState.NoResults) {
                        loadingIndicator.visibility = GONE
                        recyclerView.visibility = GONE
                    } else if (state is SearchUiState.UpdatedQueryFromSuggest) {
                        recyclerView.visibility = VISIBLE
                        // Both stay visible here while the input text is replaced from the chosen
                        // suggestion.
                        loadingIndicator.visibility = VISIBLE
                        searchInputView.updateQueryTextFromSuggest(state.text, state.shouldUpdateQuery)
                    } else if (state == SearchUiState.SearchClosed) {
                        // Removes the inflated content, leaving this layout itself in its parent.
                        removeView(binding.root)
                    }
                }
            }
        }
        // Resends the current list, including callbacks added while no scope existed.
        setSearchViewCallbacksInVM()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared directly, because the scope is cancelled on the next line.
        viewModel.setSearchViewCallbacks(listOf())
        // Stops the uiState collection; a new job is launched on the next attach.
        uiStateJob?.cancel()
        uiStateJob = null
        supportScope?.cancel()
        supportScope = null
    }

    private fun setSearchViewCallbacksInVM() {
        supportScope?.launch {
            deferredViewModel.await().apply {
                setSearchViewCallbacks(searchViewCallbacks)
            }
        }
    }
    private fun clearSearchViewCallbacksInVM() {
        supportScope?.launch {
            deferredViewModel.await().apply {
                setSearchViewCallbacks(listOf())
            }
        }
    }

    private fun initViewModel() {
        // The factory with initOptions is used only when the store has no SearchViewModel yet;
        // otherwise the stored instance is returned and these options are not applied.
        viewModel = ViewModelProvider(
            checkNotNull(ViewTreeViewModelStoreOwner.get(this)),
            SearchViewModel.Factory(initOptions),
        ).get(SearchViewModel::class.java)
        deferredViewModel.complete(viewModel)

        searchInputView.setViewModel(viewModel)
        // Runs on every attach; the adapter keeps a callback it already holds only once.
        searchAndSuggestRVAdapter.addAdapterItemCallback(viewModel.adapterItemCallback)
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard for this view's window, with no extra flags.
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}
