/*
 * Shows the marketplace screen: a horizontal row of smart addresses, an address field, and a list
 * of marketplace cards. A feature toggle lays the cards out either as a horizontal strip or as a
 * 7-span grid. Fields are injected in onCreate, the binding is inflated in onCreateView, and
 * onViewCreated wires keyboard insets and builds both adapters. The base class then feeds
 * MarketPlaceViewState into render and view events into handleEvent, which turns navigation events
 * into activity launches. Taps on addresses, cards and the address field go back to the view
 * model.
 */
package com.zennomex.presentation.main.mainfragment.marketplace.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentMarketplaceBinding as MarketPlaceBinding
import com.zennomex.R
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import app.featureflags2.isMarketplaceHorizontalOrientation
import javax.inject.Inject
import marketplace2.MarketPlaceCardAdapter
import app.core.ui.BaseMvvmFragment
import app.core.ui.ViewEvent
import javax.inject.Provider
import app.address.smart.SmartAddressAdapter
import app.spacing.SpacingItemDecoration
import app.feature.toggle.FeatureToggleStore
import app.core.resources.ResourceProvider
import app.core.resources.ScreenUtils
import app.core.view.setOnSingleClick
import app.marketplace.MarketPlaceViewState
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener

class MarketPlaceFragment : BaseMvvmFragment<MarketPlaceViewState>() {

    /**
     * viewModels is lazy, so the factory and viewModelProvider are read only on the first access
     * of viewModel. That access must come after the injection in onCreate, or the lateinit
     * provider throws.
     */
    override val viewModel: MarketPlaceViewModel by run {
        // Factory that hands out the injected view model instance.
        val factory = object : ViewModelProvider.Factory {
            // The provider ignores modelClass and always returns a MarketPlaceViewModel, so the
            // cast holds only because this factory is requested for that type alone.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                viewModelProvider.get() as T
        }
        viewModels<MarketPlaceViewModel> { factory }
    }

    companion object {
        /**
         * The card list spacing in pixels, converted from 12dp once, when the companion object is
         * first initialised.
         */
        private val ITEM_OFFSET = ScreenUtils.dpToPx(12f)
    }

    @Inject
    internal lateinit var viewModelProvider: Provider<MarketPlaceViewModel>

    @Inject
    internal lateinit var resourceUtils: ResourceProvider

    @Inject
    internal lateinit var featureToggle: FeatureToggleStore

    private lateinit var binding: MarketPlaceBinding

    /**
     * The bottom IME inset from the latest insets callback, read by applyBottomPadding.
     */
    private var bottomInset: Int = 0
    /**
     * This stays 0, so the extra padding while the keyboard is open is 0 / 2 = 0, and the padding
     * while it is closed is 0.
     */
    private val basePadding: Int = 0
    private lateinit var smartAddressesAdapter: SmartAddressAdapter
    private lateinit var marketPlaceAdapter: MarketPlaceCardAdapter

    /**
     * Needs onViewCreated to have run, since binding and both adapters are lateinit. Each state
     * scrolls the smart-address row back to its first item before the new addresses are submitted.
     */
    override fun render(viewState: MarketPlaceViewState) {
        with(binding) {
            smartAddressesList.scrollToPosition(0)
            smartAddressesAdapter.submitAddresses(viewState.smartAddresses)
            marketPlaceAdapter.updateItems(viewState.marketPlaceListItems)
            addressField.setText(viewState.addressFieldPlaceholder)
        }
    }

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is MarketPlaceNavigationEvent -> {
                // This inner when covers both sealed subclasses, so a new navigation event forces
                // a new branch here.
                when (event) {
                    is MarketPlaceNavigationEvent.OpenFavoriteAddresses -> {
                        startActivity(
                            FenneTraActivity.createIntent(requireActivity(), event.args)
                        )
                    }
                    is MarketPlaceNavigationEvent.OpenAddressPicker -> {
                        startActivity(
                            AddressPickerActivity.IntentBuilder.createIntent(
                                requireActivity(),
                                event.args
                            )
                        )
                    }
                }
            }
            else -> super.handleEvent(event)
        }
    }

    /**
     * Casting to MainActivity means any other host activity throws ClassCastException. Injection
     * runs after super.onCreate and before viewModel is first used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = MarketPlaceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each insets change stores the keyboard's bottom inset and re-pads the root, so the
        // bottom padding follows the keyboard height.
        binding.root.setInsetsListener { _, insets ->
            bottomInset = insets.getImeInsets().bottom
            applyBottomPadding()
        }
        setupViews()
    }

    private fun setupViews() {
        with(binding) {
            addressField.setOnSingleClick { viewModel.showDefaultTariffs() }

            smartAddressesAdapter =
                SmartAddressAdapter(object : SmartAddressAdapter.ItemClickListener {
                    override fun onAddressClicked(
                        smartAddress: SmartAddressEntity,
                        position: Int
                    ) {
                        viewModel.onSmartAddressClick(smartAddress, position)
                    }
                }, null)
            smartAddressesList.apply {
                adapter = smartAddressesAdapter
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(
                    SpacingItemDecoration(
                        horizontalSpacingPx = resourceUtils.getDimensionPixelSize(
                            R.dimen.smart_address_item_offset
                        )
                    )
                )
                // A fixed size lets the list skip re-measuring itself when its contents change,
                // and up to 10 off-screen item views are kept for scrolling back.
                setHasFixedSize(true)
                setItemViewCacheSize(10)
                OverScrollDecoratorHelper.setUpOverScroll(this, 1)
            }

            // One toggle decides both the card sizing and the layout: fixed-size cards in a
            // horizontal row, or adapter-sized cards in a 7-span grid.
            val isHorizontal = featureToggle.isMarketplaceHorizontalOrientation
            // The bound reference evaluates viewModel here, so this line creates the view model if
            // nothing has accessed it yet.
            marketPlaceAdapter = MarketPlaceCardAdapter(
                viewModel::onMarketPlaceItemClick,
                isFixedCardSize = isHorizontal
            )

            val layoutManager = if(isHorizontal) {
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            }else{
                GridLayoutManager(
                    context,
                    7
                ).apply {
                    // The adapter gives each position its span count. A null answer fills all 7
                    // spans, the whole row, while an answer of 1 takes a seventh of the row.
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int =
                            marketPlaceAdapter.getSpanSize(position) ?: 7
                    }
                }
            }

            itemsList.layoutManager = layoutManager

            itemsList.apply {
                adapter = marketPlaceAdapter
                // The same offset is applied between the cards in a row and between the rows.
                addItemDecoration(
                    SpacingItemDecoration(
                        horizontalSpacingPx = ITEM_OFFSET,
                        verticalSpacingPx = ITEM_OFFSET,
                    )
                )
            }
        }
    }

    /**
     * With the keyboard open, the padding is the inset plus half of basePadding, so an inset of
     * 840 gives 840 + 0 = 840. With an inset of 0, it falls back to basePadding, which is 0.
     */
    private fun applyBottomPadding() {
        val keyboardPadding = basePadding / 2
        val bottomPadding = if (bottomInset > 0) bottomInset + keyboardPadding else basePadding
        binding.root.setPadding(0, 0, 0, bottomPadding)
    }
}
