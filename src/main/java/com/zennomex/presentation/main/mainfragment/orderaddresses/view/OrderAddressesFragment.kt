/*
 * Shows a horizontal strip of smart addresses next to a drop-off button, implementing
 * AddressListView so the injected presenter can push address lists and container states, while
 * taps on addresses and on the button go back to it. Dimensions come lazily from the
 * ResourceProvider injected in onCreate. ButtonOffsetListener waits until the button has been
 * measured, then adds the offset decoration and the scroll listener that slides the button in and
 * out. Full adapter changes set a flag, and the next list layout uses it to recompute the leading
 * offset, which keeps a short list against the right edge. The adapter observer is registered
 * before attachView and unregistered before detachView.
 */
package com.zennomex.presentation.main.mainfragment.orderaddresses.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.ViewAnimator
import recyclerutils.ItemDecorationUtils
import app.core.mvp.BaseFragment
import app.core.resources.ResourceProvider
import app.address.smart.CenteredItemDecoration
import app.address.smart.LeadingOffsetDecoration
import app.address.smart.SmartAddressAdapter
import app.address.smart.SmartAddressesItemDecoration
import app.address.picker.AddressListView
import app.order.di.SmartAddressListPresenter
import com.zennomex.R
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import javax.inject.Inject

class OrderAddressesFragment : BaseFragment(), AddressListView {

    @Inject
    lateinit var resourceUtils: ResourceProvider
    @Inject
    lateinit var presenter: SmartAddressListPresenter
    /**
     * Each dimension is read once, on first access, through resourceUtils. Touching any of them
     * before onCreate injects it throws.
     */
    private val maxPeekHeight: Float by lazy { computeMaxPeekHeight() }
    private val smartAddressItemOffset: Int by lazy { computeSmartAddressItemOffset() }
    private val smartAddressesSideOffset: Int by lazy { computeSideOffset() }
    private val smartAddressesTopOffset: Int by lazy { computeTopOffset() }
    private lateinit var rootContainer: ViewGroup
    private lateinit var selectDropOffAddressButton: View
    private lateinit var smartAddressesList: RecyclerView
    private lateinit var smartAddressesListLayoutManager: LinearLayoutManager
    private lateinit var smartAddressesAdapter: SmartAddressAdapter
    /**
     * Set by scrollObserver and cleared by the layout listener, so recentering happens on the
     * layout that follows new data, when child widths are known.
     */
    private var pendingScrollReset: Boolean = false
    /**
     * Only onChanged is overridden, so range notifications such as inserts or removals never set
     * the flag.
     */
    private val scrollObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            pendingScrollReset = true
        }
    }
    /**
     * showInterpolator drives the container slides. Both button animations use hideInterpolator.
     */
    private val showInterpolator = DecelerateInterpolator()
    private val hideInterpolator = DecelerateInterpolator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_bs_order_addresses, container, false)

    override fun onDestroyView() {
        // Both smartAddressesAdapter and presenter are set up in onViewCreated, so this teardown
        // assumes a view was created.
        smartAddressesAdapter.unregisterAdapterDataObserver(scrollObserver)
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootContainer = view.findViewById(R.id.root_container)

        selectDropOffAddressButton = view.findViewById(R.id.select_drop_off_address_button)
        // Tapping the button asks the presenter to clear the current selection rather than
        // navigating directly.
        selectDropOffAddressButton.setOnClickListener { presenter.clearSelection() }

        smartAddressesList = view.findViewById(R.id.smart_addresses_list)
        smartAddressesListLayoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        smartAddressesList.layoutManager = smartAddressesListLayoutManager
        smartAddressesList.addItemDecoration(SmartAddressesItemDecoration(smartAddressItemOffset))
        smartAddressesList.setHasFixedSize(true)
        smartAddressesList.setItemViewCacheSize(10)
        OverScrollDecoratorHelper.setUpOverScroll(smartAddressesList, 1)

        // Set an OnGlobalLayoutListener in order to wait for the button width retrieval.
        selectDropOffAddressButton.viewTreeObserver.addOnGlobalLayoutListener(
            ButtonOffsetListener(selectDropOffAddressButton, this))

        // This listener fires on every layout change of the list but acts only once per flagged
        // data change.
        smartAddressesList.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (pendingScrollReset) {
                centerSmartAddresses()
                pendingScrollReset = false
            }
        }

        smartAddressesAdapter = SmartAddressAdapter(object : SmartAddressAdapter.ItemClickListener {
            override fun onAddressClicked(smartAddress: SmartAddressEntity, position: Int) {
                presenter.selectSmartAddress(smartAddress, position)
            }
        }, null)
        smartAddressesList.adapter = smartAddressesAdapter
        // Registered before attachView, so any full change triggered while attaching already sets
        // pendingScrollReset.
        smartAddressesAdapter.registerAdapterDataObserver(scrollObserver)

        presenter.attachView(this, savedPresenterState)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun openAddressSearch(searchAddressArgs: SearchAddressArgs) {
        startActivity(
            AddressPickerActivity.createIntent(
                requireActivity(),
                searchAddressArgs
            )
        )
    }

    override fun openFavoriteAddresses(favoriteAddressesArgs: FavoriteAddressesArgs) {
        startActivity(
            FenneTraActivity.createIntent(
                requireActivity(),
                favoriteAddressesArgs
            )
        )
    }

    override fun clearAddresses() {
        // Slides the whole container down by maxPeekHeight. showNoAddresses animates it back to
        // translation 0.
        ViewCompat.animate(rootContainer)
            .setInterpolator(showInterpolator)
            .setDuration(250L)
            .translationY(maxPeekHeight)
    }

    override fun showNoAddresses() {
        ViewCompat.animate(rootContainer)
            .setInterpolator(showInterpolator)
            .setDuration(250L)
            .translationY(0f)
    }

    override fun showSmartAddresses(smartAddresses: List<SmartAddressEntity>) {
        // The strip resets to its first item before new data arrives, so the button is brought
        // back into view to match.
        smartAddressesList.scrollToPosition(0)

        animateSelectButtonIn()

        smartAddressesAdapter.submitAddresses(smartAddresses)
    }

    private fun computeMaxPeekHeight(): Float =
        resourceUtils.getDimension(R.dimen.services_bs_max_peek_height)

    private fun computeSmartAddressItemOffset(): Int =
        resourceUtils.getDimensionPixelSize(R.dimen.smart_address_item_offset)

    private fun computeSideOffset(): Int =
        resourceUtils.getDimensionPixelSize(R.dimen.smart_addresses_side_offset)

    private fun computeTopOffset(): Int =
        resourceUtils.getDimensionPixelSize(R.dimen.smart_addresses_top_offset)

    private fun centerSmartAddresses() {
        // Removing the old LeadingOffsetDecoration first keeps offsets from stacking across
        // repeated data changes.
        ItemDecorationUtils.removeItemDecorations(smartAddressesList, LeadingOffsetDecoration::class.java)

        // Content shorter than the width plus the button threshold is pushed right. For example,
        // width 1080, children 300 and 300 with item offset 16 give 616; side offset 24 then gives
        // 1080-616-24 = 440. Longer content gets just the side offset.
        val leadingOffset = when {
            smartAddressesList.computeHorizontalScrollRange() <
                smartAddressesList.width + computeScrollThreshold() -> {
                val smartAddressesWidth = computeSmartAddressesWidth()
                smartAddressesList.width - smartAddressesWidth - smartAddressesSideOffset
            }
            else -> smartAddressesSideOffset
        }

        // Both posts run in order after the current layout pass. The decoration is added first,
        // and then the list returns to position 0 with layout suppressed around the scroll call.
        smartAddressesList.post {
            smartAddressesList.addItemDecoration(LeadingOffsetDecoration(leadingOffset))
        }
        smartAddressesList.post {
            smartAddressesList.run {
                suppressLayout(true)
                scrollToPosition(0)
                suppressLayout(false)
            }
        }
    }

    /**
     * Called only from ButtonOffsetListener, because the threshold needs the measured button
     * width.
     */
    private fun setUpScrollListener() {
        smartAddressesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleChild = smartAddressesListLayoutManager.getChildAt(0)
                // With no attached child, the offset defaults to 0. Any positive threshold then
                // hides the button.
                val firstChildOffset = firstVisibleChild?.x ?: 0F
                when {
                    // Example: side 24 + button 200 + item 16 gives threshold 240. A first child
                    // at x = 100 hides the button, and one at x = 300 shows it again.
                    firstChildOffset < computeScrollThreshold() ->
                        animateSelectButtonOut()
                    else -> animateSelectButtonIn()
                }
            }
        })
    }

    private fun computeSmartAddressesWidth(): Int {
        // Only children currently attached to the RecyclerView count. An empty list yields 0.
        return if (smartAddressesList.childCount == 0) {
            0
        } else {
            var totalChildWidth = 0
            for (index in 0 until smartAddressesList.childCount) {
                totalChildWidth += smartAddressesList.getChildAt(index).width
            }
            // n children have n-1 gaps, so three 300px items with offset 16 give 900 + 32 = 932.
            totalChildWidth + smartAddressItemOffset * (smartAddressesList.childCount - 1)
        }
    }

    /**
     * The same sum is used by ButtonOffsetListener for the CenteredItemDecoration, so the hide
     * point and the decoration offset stay equal.
     */
    private fun computeScrollThreshold(): Int =
        smartAddressesSideOffset + selectDropOffAddressButton.width + smartAddressItemOffset

    private fun animateSelectButtonIn() {
        ViewAnimator.animate(selectDropOffAddressButton)
            .translationY(0)
            .duration(SELECT_BUTTON_ANIMATION_DURATION)
            .interpolator(hideInterpolator)
            .start()
    }

    private fun animateSelectButtonOut() {
        ViewAnimator.animate(selectDropOffAddressButton)
            .translationY(selectDropOffAddressButton.height + smartAddressesTopOffset)
            .duration(SELECT_BUTTON_ANIMATION_DURATION)
            .interpolator(hideInterpolator)
            .start()
    }

    /**
     * Runs once: it removes itself before doing anything else. It keeps a reference to the
     * fragment until then.
     */
    class ButtonOffsetListener(
        private val button: View,
        private val fragment: OrderAddressesFragment
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            button.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val buttonOffset = with(fragment) {
                smartAddressesSideOffset + selectDropOffAddressButton.width + smartAddressItemOffset
            }
            // The button has been laid out at this point, so its width feeds the decoration
            // offset. The scroll listener is attached only after the decoration.
            fragment.smartAddressesList.addItemDecoration(CenteredItemDecoration(buttonOffset))
            fragment.setUpScrollListener()
        }
    }

    private companion object {
        /**
         * Shared by both button animations. It matches the 250 ms used for the container slides.
         */
        private const val SELECT_BUTTON_ANIMATION_DURATION = 250L
    }
}
