/*
 * Shows tracking-order cards in a RecyclerView that fills a bottom sheet, and sizes the sheet's
 * peek height to match the cards. The presenter drives the view through the view interface: it
 * pushes the card list, the CardsBehavior, whether cards are shown and when the height must be
 * re-sent. A global layout listener, added in onResume and removed in onPause, measures the
 * laid-out cards after each layout pass and passes the result to BottomSheetController. Other
 * lifecycle callbacks forward start, stop, attach and detach to the presenter, and save, pause and
 * child attachment to TrackingOrderRouter.
 */
package com.zennomex.presentation.main.mainfragment.trackingorder.v3.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zennomex.R
import app.core.resources.ResourceProvider
import app.core.mvp.BaseFragment
import com.zennomex.presentation.common.bs.BottomSheetController
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.TrackingOrderCard
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.TrackingOrderV3Presenter
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.CardsAdapter
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.CardsBehavior
import javax.inject.Inject
import kotlin.math.min

class TrackingOrderV3Fragment : BaseFragment(), TrackingOrderV3View {

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var screenRouter: TrackingOrderRouter

    @Inject
    lateinit var bottomSheetController: BottomSheetController
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var cardsAdapter: CardsAdapter? = null
    /**
     * Last peek height sent to the controller, kept so that an unchanged value is not sent again.
     */
    private var peekHeight: Int = 0
    /**
     * Set by markHeightDirty to force the next layout pass to send the peek height even if it has
     * not changed; cleared once it is sent.
     */
    private var heightDirty = false
    /**
     * While false, the layout listener returns at once and the peek height keeps its last value.
     */
    private var cardsShown = false
    private var behavior = CardsBehavior.default()

    @Inject lateinit var presenter: TrackingOrderV3Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens here so the lateinit fields are set before onViewCreated reads
        // resourceUtils and screenRouter.
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_bs_tracking_order_v3, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenRouter.setup(this, savedInstanceState)
        val component = (requireActivity() as MainActivity).mainScreenComponent
        // The adapter is stored so setCards can reach it later, and the root view must be a
        // RecyclerView, or the cast below throws.
        with(CardsAdapter(component, resourceUtils).also { cardsAdapter = it }) {
            // Change animations are turned off, so a rebound card is not cross-faded.
            view as RecyclerView
            (view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            view.adapter = this
        }
        presenter.attach(this, pendingState)
    }

    override fun onResume() {
        super.onResume()
        // Peek height covers the visible cards, capped at half the screen height
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            if (!cardsShown) return@OnGlobalLayoutListener
            val rv = view as? RecyclerView
            var fullHeight = 0
            if (rv != null) {
                var measuredCards = 0
                // Children are walked in layout order, and any child with zero height is not
                // counted.
                for (childNumber in 0 until rv.childCount) {
                    val height = rv.getChildAt(childNumber)?.height
                    val margins =
                        rv.getChildAt(childNumber)?.let { (it.layoutParams as ViewGroup.MarginLayoutParams).topMargin + (it.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin } ?: 0
                    if (height != null && height > 0) {
                        val childHeight = height + margins
                        measuredCards++
                        if (measuredCards >= behavior.maxVisibleCards()) {
                            // Worked example: maxVisibleCards 2, mode HALF, two cards of height
                            // 100 and 120 with 10 px of margins each. The first card adds 110, the
                            // second reaches the limit and adds 130 / 2 = 65, so the total is 175.
                            fullHeight += when (behavior.mode()) {
                                CardsBehavior.Mode.FULLY -> childHeight
                                CardsBehavior.Mode.HALF -> childHeight / 2
                            }
                            break
                        }
                        fullHeight += childHeight
                    }
                }
            }
            // Capped at half the display height. If no child is measured, the result is 0.
            val newPeekHeight = min(
                resourceUtils.displayMetrics().heightPixels / 2,
                fullHeight
            )
            // The controller is called only when the height changes or a resend was requested.
            if (peekHeight != newPeekHeight || heightDirty) {
                peekHeight = newPeekHeight
                heightDirty = false
                bottomSheetController.setPeekHeight(peekHeight)
            }
        }
        // The instance is kept so onPause can remove this same listener; without that, each resume
        // would add another one.
        layoutListener = listener
        view?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Router state is written before super, so it is in the bundle along with the fragment's
        // own state.
        screenRouter.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        screenRouter.pause()
        super.onPause()
    }

    override fun onStop() {
        presenter.stop()
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun onDestroyView() {
        presenter.detach(this)
        super.onDestroyView()
    }

    override fun onRestoreState(savedState: Bundle) =
        presenter.restoreState(savedState)

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        screenRouter.attachChild(childFragment)
    }

    override fun setCards(cardsList: List<TrackingOrderCard>) {
        cardsAdapter?.setCards(cardsList)
    }

    override fun markHeightDirty() {
        heightDirty = true
    }

    override fun setCardsShown(cardsShown: Boolean) {
        this.cardsShown = cardsShown
    }

    override fun scrollToTop() {
        // If the view is null or not a RecyclerView, the safe cast gives null and nothing scrolls.
        view.let {
            it as? RecyclerView
        }?.layoutManager?.scrollToPosition(0)
    }

    override fun setBehavior(behavior: CardsBehavior) {
        this.behavior = behavior
    }
}
