/*
 * Inflates the order rating layout, wraps it in a transition Scene rooted at the given container,
 * and caches references to its title, star rating, tips, rating-reason, comment, apply-button and
 * voluntary-payment views. The views can be used as soon as the constructor returns, but they show
 * on screen only after the caller enters scene, because inflating does not attach them to the
 * container. The tips grid and the reasons list get their layout managers here, so callers only
 * supply adapters. Once content has loaded, setContentVisibility hides the progress bar and
 * toggles the optional sections, while setApplyButtonProgress passes the busy flag to the apply
 * button.
 */
package sp

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Scene
import app.core.resources.ScreenUtils
import app.core.view.setVisibleState
import com.zennomex.R
import com.zennomex.core.ui.view.GridSpacingItemDecoration as GridSpacingDecoration
import com.zennomex.designsystem.stars.StarsComponent
import com.zennomex.ui.view.RoundedButtonWithImage

/**
 * Holds the views of the order rating screen.
 */
class OrderRatingViewHolder(contentView: ViewGroup, @LayoutRes layoutId: Int) {

    val scene: Scene
    val contentScrollView: NestedScrollView
    val title: TextView
    val subTitle: TextView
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

    /**
     * Every property is assigned inside run on contentView, so this is the container, and both the
     * context and the Scene root come from it.
     */
    init {
        contentView.run {
            val context = this.context
            // With a null parent the inflated view stays detached until the scene is entered, and
            // findViewById still works on the detached tree.
            val view = LayoutInflater.from(context).inflate(layoutId, null)
            scene = Scene(this, view)
            contentScrollView = view.findViewById(R.id.content_nested_scroll)

            title = view.findViewById(R.id.title)
            subTitle = view.findViewById(R.id.sub_title)
            tripRatingBar = view.findViewById(R.id.trip_rating_bar)
            progressBar = view.findViewById(R.id.progress_bar)

            tipsLabel = view.findViewById(R.id.tips_label)
            tipsPaymentLayout = view.findViewById(R.id.tips_payment_layout)
            tipsPaymentIcon = view.findViewById(R.id.tips_payment_icon)
            tipsPaymentText = view.findViewById(R.id.tips_payment_text)
            tipsGrid = view.findViewById(R.id.tips_grid)
            // The decoration and the layout manager both take TIPS_LABEL_SPAN_COUNT, so change
            // them together when the column count changes.
            tipsGrid.addItemDecoration(
                    GridSpacingDecoration(TIPS_LABEL_SPAN_COUNT, TIPS_GRID_SPACING_PX, false)
            )
            tipsGrid.layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, TIPS_LABEL_SPAN_COUNT)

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
    }

    fun setApplyButtonProgress(progress: Boolean) {
        applyButton.setProgressState(progress)
    }

    /**
     * The progress bar is always hidden and the comment field is always shown. The four tips views
     * follow showTipsUi, and the reasons label and list follow showOrderRatingReasonsListUi.
     * tipsPaymentLayout and applyButtonContainer are left as they are.
     */
    fun setContentVisibility(showTipsUi: Boolean, showOrderRatingReasonsListUi: Boolean) {
        progressBar.setVisibleState(false)

        tipsLabel.setVisibleState(showTipsUi)
        tipsPaymentIcon.setVisibleState(showTipsUi)
        tipsPaymentText.setVisibleState(showTipsUi)
        tipsGrid.setVisibleState(showTipsUi)

        orderRatingReasonsLabel.setVisibleState(showOrderRatingReasonsListUi)
        orderRatingReasonsList.setVisibleState(showOrderRatingReasonsListUi)

        orderRatingComment.setVisibleState(true)
    }

    companion object {
        private const val TIPS_LABEL_SPAN_COUNT = 3
        /**
         * Converted once, when the companion object is first used, and shared by every holder.
         */
        private val TIPS_GRID_SPACING_PX = ScreenUtils.dpToPx(10f)
    }
}
