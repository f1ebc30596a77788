/*
 * Shows a bottom sheet for choosing a price from a list or an input with add and remove buttons,
 * choosing a driver offer, and starting the accelerate action. Each user action goes straight to
 * AcceleratorViewModel, and render() copies an AcceleratorViewState onto the views. The view model
 * comes from the injected provider through ViewModelFactory, so the injection in onCreate has to
 * happen before it is first read. The adapters that render() fills are created in onViewCreated.
 */
package app.accelerator2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.accelerator.state.AcceleratorDriverOffer
import app.accelerator.state.AcceleratorPrice
import app.accelerator.state.AcceleratorViewState
import app.binding.AcceleratorBinding
import app.pricing.currency.CurrencyCache
import spacing.SpacingItemDecoration
import app.ui.mvvm.BaseBottomSheetDialog
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.accelerator.view.CenterLayoutManager
import com.zennomex.presentation.main.mainfragment.accelerator.viewmodel.AcceleratorViewModel
import javax.inject.Inject
import javax.inject.Provider
import view.outline.DisplayUtils

class AcceleratorFragment : BaseBottomSheetDialog<AcceleratorViewState>() {

    /**
     * Created lazily through ViewModelFactory on first access, so it must not be read before
     * onCreate has set viewModelProvider, or the lateinit read throws.
     */
    override val viewModel: AcceleratorViewModel by viewModels { ViewModelFactory() }

    @Inject
    lateinit var viewModelProvider: Provider<AcceleratorViewModel>

    @Inject
    lateinit var analytics: CurrencyCache

    private lateinit var viewBinding: AcceleratorBinding

    /**
     * Nullable because they exist only once onViewCreated has run; render() reaches them with safe
     * calls.
     */
    private var pricesAdapter: PricesAdapter? = null
    private var offersAdapter: OffersAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = AcceleratorBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not just the first, so the view model hears each time the sheet is
        // started again.
        viewModel.onScreenShown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pricesAdapter = PricesAdapter(::onPriceClicked)
        viewBinding.prices.adapter = pricesAdapter
        // The line after this turns off change animations, so a row whose selection flips is
        // rebound in place without a cross-fade; that cast holds only while RecyclerView's default
        // animator is in use.
        viewBinding.prices.layoutManager = CenterLayoutManager(viewBinding.prices.context)
        (viewBinding.prices.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        offersAdapter = OffersAdapter(::onOfferClicked)
        viewBinding.offers.adapter = offersAdapter
        viewBinding.offers.layoutManager = LinearLayoutManager(viewBinding.offers.context)
        // 16dp is converted to pixels for the screen density and handed to SpacingItemDecoration
        // for the offer rows.
        val offersMargin = DisplayUtils.dpToPx(16f)
        viewBinding.offers.addItemDecoration(
            SpacingItemDecoration(offersMargin)
        )
        (viewBinding.offers.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The hint 0 shows while the input is empty; each change arrives as an Int and goes to the
        // view model.
        viewBinding.priceInput.setHint("0")
        viewBinding.priceInput.setOnValueChangedListener(::onSliderChanged)

        setupListeners()
    }

    override fun render(viewState: AcceleratorViewState) {
        viewBinding.prices.setVisible(viewState.isPricesVisible)

        // Scrolls the selected price into view. The post runs after render() has finished,
        // including the updateItems call further down, so the target row exists by then. If nothing
        // is selected, no scroll happens.
        val scrollPosition = viewState.prices.indexOfFirst { it.isSelected }
        if (scrollPosition != RecyclerView.NO_POSITION) {
            viewBinding.prices.postDelayed({
                scrollToPosition(scrollPosition)
            }, 100)
        }

        // Precision and suffix are set before setPrice, so the price is applied under the current
        // currency's settings.
        viewBinding.priceInput.setPrecision(viewState.currencyState.pricePrecision)
        viewBinding.priceInput.setSuffix(viewState.currencyState.currencySymbol)
        viewBinding.priceInput.setPrice(viewState.orderPrice)
        viewBinding.priceTitle.text = viewState.priceTitle
        viewBinding.removeButton.isEnabled = viewState.removeButtonState.isEnabled
        viewBinding.removeButton.text = viewState.removeButtonState.title
        viewBinding.addButton.isEnabled = viewState.addButtonState.isEnabled
        viewBinding.addButton.text = viewState.addButtonState.title
        // Title and description share one visibility flag, so they always show or hide together.
        viewBinding.bottomTitle.setVisible(viewState.bottomDescriptionState.isVisible)
        viewBinding.bottomDescription.setVisible(viewState.bottomDescriptionState.isVisible)
        viewBinding.actionButton.setVisible(viewState.buttonState.isVisible)
        viewBinding.actionButton.setState(viewState.buttonState.state)
        viewBinding.actionButton.setTitle(viewState.buttonState.text)
        viewBinding.bottomTitle.text = viewState.bottomDescriptionState.title
        viewBinding.bottomDescription.text = viewState.bottomDescriptionState.description

        // Prices are updated even while the list is hidden, so the index used by the delayed
        // scroll matches the rows.
        pricesAdapter?.updateItems(viewState.prices)

        // With no offers only the section is hidden; the offers adapter keeps its earlier items
        // until offers come back.
        if (viewState.hasOffers) {
            viewBinding.divider2.setVisible(true)
            viewBinding.offersParent.setVisible(true)
            offersAdapter?.updateItems(viewState.offers)
        } else {
            viewBinding.divider2.setVisible(false)
            viewBinding.offersParent.setVisible(false)
        }
    }

    /**
     * The add and remove buttons take plain click listeners, while the action button goes through
     * setOnSingleClick.
     */
    private fun setupListeners() {
        viewBinding.addButton.setOnClickListener(::onCancelClick)
        viewBinding.removeButton.setOnClickListener(::onDetailsClick)
        viewBinding.actionButton.setOnSingleClick(::onActionClick)
    }

    private fun onPriceClicked(price: AcceleratorPrice) {
        viewModel.onPriceSelected(price)
    }

    private fun onOfferClicked(offer: AcceleratorDriverOffer) {
        viewModel.onOfferSelected(offer)
    }

    private fun onSliderChanged(value: Int) {
        viewModel.onPriceInputChanged(value)
    }

    private fun scrollToPosition(position: Int) {
        viewBinding.prices.smoothScrollToPosition(position)
    }

    /**
     * Handles taps on the add button by calling onIncreaseClicked.
     */
    private fun onCancelClick(view: View) {
        viewModel.onIncreaseClicked()
    }

    /**
     * Handles taps on the remove button by calling onDecreaseClicked.
     */
    private fun onDetailsClick(view: View) {
        viewModel.onDecreaseClicked()
    }

    private fun onActionClick() {
        viewModel.onAccelerateClicked()
    }

    companion object {

        fun create(): AcceleratorFragment {
            return AcceleratorFragment()
        }
    }

    /**
     * Ignores modelClass and returns the provider's AcceleratorViewModel; the unchecked cast works
     * because viewModels asks for exactly that type here.
     */
    inner class ViewModelFactory : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModelProvider.get() as T
    }
}
