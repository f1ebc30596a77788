/*
 * A bottom sheet where the user picks or types an acceleration price and chooses a driver offer.
 * Every user action goes to AcceleratorViewModel, and render writes each AcceleratorViewState back
 * onto the views. onCreate injects viewModelProvider before anything reads viewModel, because the
 * factory takes its instance from that provider. onCreateView inflates the binding. onViewCreated
 * then wires the two list adapters, the price input and the buttons, and onStart tells the view
 * model the screen is shown.
 */
package accelerator.price

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.accelerator.state.AcceleratorDriverOffer
import app.accelerator.state.AcceleratorPrice
import app.accelerator.state.AcceleratorViewState
import app.analytics.AppEventTracker as AcceleratorAnalytics
import app.binding.BsAcceleratorBinding
import app.core.ui.BaseDialogBottomSheet
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.accelerator.view.CenterLayoutManager
import com.zennomex.presentation.main.mainfragment.accelerator.viewmodel.AcceleratorViewModel
import javax.inject.Inject
import javax.inject.Provider
import app.spacing.SpacingItemDecoration
import ui.dimens.Dimens

class AcceleratorFragment : BaseDialogBottomSheet<AcceleratorViewState>() {

    @Inject
    internal lateinit var viewModelProvider: Provider<AcceleratorViewModel>
    @Inject
    internal lateinit var analytics: AcceleratorAnalytics

    private lateinit var binding: BsAcceleratorBinding

    /**
     * viewModels keeps the instance in this fragment's ViewModelStore, so ViewModelFactory is
     * asked for one only when the store has none; later reads return the stored instance.
     */
    private val viewModelDelegate = viewModels<AcceleratorViewModel> {
        ViewModelFactory()
    }

    /**
     * Both adapters are created in onViewCreated, so until then the safe calls in render skip the
     * list updates.
     */
    private var priceAdapter: AcceleratorPriceAdapter? = null
    private var offersAdapter: AcceleratorOffersAdapter? = null

    private fun onPriceItemSelected(price: AcceleratorPrice) {
        viewModel.onPriceSelected(price)
    }

    private fun onOfferSelected(offer: AcceleratorDriverOffer) {
        viewModel.onOfferSelected(offer)
    }

    private fun onPriceSliderChanged(value: Int) {
        viewModel.onPriceInputChanged(value)
    }

    private fun scrollToPosition(position: Int) {
        binding.prices.smoothScrollToPosition(position)
    }

    private fun setupClickListeners() {
        with(binding) {
            addButton.setOnClickListener(::onFirstButtonClick)
            removeButton.setOnClickListener(::onSecondButtonClick)
            actionButton.setOnSingleClick(::onActionButtonClick)
        }
    }

    private fun onFirstButtonClick(v: View) {
        viewModel.onIncreaseClicked()
    }

    private fun onSecondButtonClick(v: View) {
        viewModel.onDecreaseClicked()
    }

    private fun onActionButtonClick() {
        viewModel.onAccelerateClicked()
    }

    /**
     * Every read goes through viewModelDelegate, so all handlers and the base class share the one
     * stored instance.
     */
    override val viewModel: AcceleratorViewModel get() = viewModelDelegate.value

    override fun render(viewState: AcceleratorViewState) {
        with(binding) {
            prices.setVisibleState(viewState.isPricesVisible)
            // indexOfFirst gives -1 when no price is selected, and then no scroll is scheduled;
            // for prices [A, B (selected), C] it gives 1.
            val selectedIndex = viewState.prices.indexOfFirst { item -> item.isSelected }
            if (selectedIndex != -1) {
                // The scroll is posted 100 ms later, so it runs after this render has returned,
                // including the priceAdapter.updateData call further down; each render with a
                // selection posts another scroll.
                prices.postDelayed(
                    { scrollToPosition(selectedIndex) },
                    100L
                )
            }
            orderPrice.apply {
                setPrecision(viewState.currencyState.pricePrecision)
                suffix = viewState.currencyState.currencySymbol
                setPrice(viewState.orderPrice)
            }
            priceTitle.text = viewState.priceTitle
            removeButton.apply {
                isEnabled = viewState.removeButtonState.isEnabled
                text = viewState.removeButtonState.title
            }
            addButton.apply {
                isEnabled = viewState.addButtonState.isEnabled
                text = viewState.addButtonState.title
            }
            // Title and description share one visibility flag, so they always show or hide
            // together.
            bottomTitle.setVisibleState(viewState.bottomDescriptionState.isVisible)
            bottomDescription.setVisibleState(viewState.bottomDescriptionState.isVisible)
            actionButton.apply {
                setVisibleState(viewState.buttonState.isVisible)
                setState(viewState.buttonState.state)
                setTitle(viewState.buttonState.text)
            }
            bottomTitle.text = viewState.bottomDescriptionState.title
            bottomDescription.text = viewState.bottomDescriptionState.description
            priceAdapter?.updateData(viewState.prices)
            // When there are no offers, only the container and divider are hidden; the adapter
            // keeps whatever items it last received.
            if (viewState.hasOffers) {
                secondDivider.setVisibleState(true)
                offersParent.setVisibleState(true)
                offersAdapter?.updateItems(viewState.offers)
            } else {
                secondDivider.setVisibleState(false)
                offersParent.setVisibleState(false)
            }
        }
    }

    /**
     * Injection must happen before the view model is first read, because ViewModelFactory reads
     * viewModelProvider.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity)
            .mainScreenComponent
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment returns this root and the framework
        // attaches it.
        binding = BsAcceleratorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the sheet becomes started again, so onScreenShown can fire more
        // than once for one fragment instance.
        viewModel.onScreenShown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        priceAdapter = AcceleratorPriceAdapter(::onPriceItemSelected)
        // smoothScrollToPosition calls from scrollToPosition are carried out by
        // CenterLayoutManager. With change animations off, rebinding a row after a selection
        // change does not cross-fade. The cast relies on the list's item animator being a
        // SimpleItemAnimator.
        binding.prices.apply {
            adapter = priceAdapter
            layoutManager = CenterLayoutManager(context)
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        }

        offersAdapter = AcceleratorOffersAdapter(::onOfferSelected)
        binding.offers.apply {
            adapter = offersAdapter
            layoutManager = LinearLayoutManager(context)
            // Offer cards are spaced by 16 dp, converted to pixels once when the list is set up.
            addItemDecoration(SpacingItemDecoration(Dimens.dpToPx(16f)))
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        }

        binding.orderPrice.apply {
            setHint("0")
            // Each value the price input reports is converted with toInt before it reaches the
            // view model.
            setOnValueChangedListener { position ->
                this@AcceleratorFragment.onPriceSliderChanged(position.toInt())
            }
        }

        setupClickListeners()
    }

    /**
     * The factory ignores modelClass and returns whatever viewModelProvider yields, with an
     * unchecked cast to T. It serves the viewModels delegate above, which only asks for
     * AcceleratorViewModel.
     */
    inner class ViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return viewModelProvider.get() as T
        }
    }

    companion object {
        /**
         * The fragment takes no arguments and puts no Bundle on itself.
         */
        fun newInstance(): AcceleratorFragment {
            return AcceleratorFragment()
        }
    }
}
