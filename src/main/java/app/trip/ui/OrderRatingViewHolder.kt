/*
 * Inflates an order-rating layout, wraps it in a transition Scene rooted at the given container,
 * and keeps typed references to its views for callers to fill. The constructor does every lookup
 * once and sets up the two lists: tips as a three-column spaced grid, rating reasons as a vertical
 * list. Callers then use setProgress for the apply button's progress state and updateUiState to
 * end loading and choose which sections show.
 */
package app.trip.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Scene
import app.core3.DisplayUtils
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.core.ui.view.AuctionSetting
import com.zennomex.designsystem.stars.StarsComponent
import com.zennomex.ui.view.RoundedButtonWithImage

class OrderRatingViewHolder(contentView: ViewGroup, @LayoutRes layoutId: Int) {

    val scene: Scene
    val contentScrollView: NestedScrollView
    val titleView: TextView
    val subtitleView: TextView
    val tripRatingBar: StarsComponent
    private val progressBar: ProgressBar
    val tipsLabel: TextView
    val tipsPaymentLayout: ViewGroup
    val tipsPaymentIcon: ImageView
    val tipsPaymentText: TextView
    val tipsGrid: RecyclerView
    val orderRatingReasonsLabel: TextView
    val orderRatingReasonsList: RecyclerView
    val orderRatingComment: TextView
    val applyButtonContainer: ViewGroup
    val applyButton: RoundedButtonWithImage
    private val voluntaryPaymentList: RecyclerView
    private val totalVoluntaryPaymentLabel: TextView
    private val totalVoluntaryPaymentValue: TextView

    init {
        val context = contentView.context
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        // The Scene puts this view into contentView only when it is entered, for example through
        // TransitionManager.go; until then the lookups below work on a detached tree.
        scene = Scene(contentView, view)
        contentScrollView = view.findViewById(R.id.content_nested_scroll)
        titleView = view.findViewById(R.id.title)
        subtitleView = view.findViewById(R.id.sub_title)
        tripRatingBar = view.findViewById(R.id.trip_rating_bar)
        progressBar = view.findViewById(R.id.progress_bar)
        tipsLabel = view.findViewById(R.id.tips_label)
        tipsPaymentLayout = view.findViewById(R.id.tips_payment_layout)
        tipsPaymentIcon = view.findViewById(R.id.tips_payment_icon)
        tipsPaymentText = view.findViewById(R.id.tips_payment_text)
        tipsGrid = view.findViewById(R.id.tips_grid)
        // The decoration gets the same 3 as the grid's span count set just below, so change both
        // together when the column count changes.
        tipsGrid.addItemDecoration(AuctionSetting(3,
                TIPS_GRID_SPACING, false))
        tipsGrid.layoutManager = GridLayoutManager(context, 3)
        orderRatingReasonsLabel = view.findViewById(R.id.order_rating_reasons_label)
        orderRatingReasonsList = view.findViewById(R.id.order_rating_reasons_list)
        orderRatingReasonsList.layoutManager = LinearLayoutManager(context)
        orderRatingComment = view.findViewById(R.id.order_rating_comment)
        applyButtonContainer = view.findViewById(R.id.apply_button_container)
        applyButton = view.findViewById(R.id.apply_button)
        voluntaryPaymentList = view.findViewById(R.id.voluntary_payment_list)
        totalVoluntaryPaymentLabel = view.findViewById(R.id.total_voluntary_payment_label)
        totalVoluntaryPaymentValue = view.findViewById(R.id.total_voluntary_payment_value)
    }

    /**
     * Only forwards to the apply button; the separate progressBar is not touched here and is
     * hidden only by updateUiState.
     */
    fun setProgress(progress: Boolean) {
        applyButton.setProgressState(progress)
    }

    fun updateUiState(
            showTipsUi: Boolean,
            showOrderRatingReasonsListUi: Boolean
    ) {
        // The loading bar is hidden on every call, whatever the flags, so calling this always ends
        // the loading display.
        progressBar.setVisible(false)

        // Example: showTipsUi = true and showOrderRatingReasonsListUi = false shows the tips
        // label, icon, text and grid, hides the reasons label and list, and still shows the
        // comment.
        tipsLabel.setVisible(showTipsUi)
        tipsPaymentIcon.setVisible(showTipsUi)
        tipsPaymentText.setVisible(showTipsUi)
        tipsGrid.setVisible(showTipsUi)

        orderRatingReasonsLabel.setVisible(showOrderRatingReasonsListUi)
        orderRatingReasonsList.setVisible(showOrderRatingReasonsListUi)

        orderRatingComment.setVisible(true)
    }

    companion object {
        /**
         * Ten dp converted by DisplayUtils.dpToPx once, when the companion object is first
         * initialized, then reused by every holder.
         */
        private val TIPS_GRID_SPACING = DisplayUtils.dpToPx(10f)
    }
}
