/*
 * Vertical, bottom-aligned holder for chat answers. When it is measured inside a parent that has
 * other children, it stretches to fill the parent's leftover height. Clicking an answer selects it
 * and passes its position to answerSelectListener. Measuring raises dataChangeCallback when no
 * space is left, or when the parent has lost children since the last pass.
 */
package app.peltanix

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import app.chat.list.ChatMessageViewModel
import app.core.resources.dpToPx
import app.core.view.forEachChild

class AnswersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var answerSelectListener: (Int) -> Unit = {}
    var dataChangeCallback: () -> Unit = {}

    /**
     * Index of the parent's last child at the previous measure. A value larger than the current
     * last index means children were removed.
     */
    private var lastChildIndex = 0

    private val answerClickListener: (ChatMessageViewModel.Answer) -> Unit = {
        it.select()
        answerSelectListener(it.position)
    }

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 0, 0, itemSpacing)
        }
        gravity = Gravity.BOTTOM
    }

    fun renderAnswers(answersNode: ChatMessageViewModel.Answers) {
        removeAllViews()
        // No answer views are built; the call always ends with an exception.
        throw NullPointerException()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentView = parent as? ViewGroup
        // With only one child this view is alone, so there is nothing to share space with.
        if (parentView != null && parentView.childCount > 1) {
            var totalChildrenHeight = 0
            var childrenMarginHeight = 0
            parentView.forEachChild {
                totalChildrenHeight += it.measuredHeight
                val margins = it.layoutParams as? ViewGroup.MarginLayoutParams
                if (margins != null) {
                    childrenMarginHeight += margins.bottomMargin + margins.topMargin
                }
            }
            // Free height left in the parent, with this view's own height included in the sum.
            // Example: a parent of 1000 px with 50 px padding, children of 700 px and margins of
            // 50 px leave 200 px, so this view grows by 200.
            val space = parentView.height - totalChildrenHeight - childrenMarginHeight - parentView.paddingBottom - parentView.paddingTop
            if (space > 0) {
                val newHeight = if (lastChildIndex > parentView.childCount - 1) {
                    dataChangeCallback()
                    measuredHeight
                } else {
                    measuredHeight + space
                }
                setMeasuredDimension(
                    resolveSize(measuredWidth, widthMeasureSpec),
                    resolveSize(newHeight, heightMeasureSpec)
                )
            } else {
                dataChangeCallback()
            }
            lastChildIndex = parentView.childCount - 1
        }
    }

    companion object {
        private val itemSpacing = dpToPx(16f)
    }

}
