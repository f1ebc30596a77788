/*
 * Vertical layout that holds chat bot answers and, during measurement, grows to fill the height
 * the parent's other children leave free. It calls dataChangeCallback when there is no free space,
 * or when the parent has fewer children than at the previous measure. A chosen answer's id goes to
 * answerSelectListener.
 */
package chat.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.chat2.ChatItem
import app.core3.DisplayUtils
import app.ui.util.forEachChild

class AnswersView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Index of the parent's last child at the previous measure; a value larger than the current
     * last index means children were removed since then.
     */
    private var lastChildIndex: Int = 0
    var answerSelectListener: (Int) -> Unit = { _ -> }
    var dataChangeCallback: (() -> Unit) = {}
    private val answerClickHandler: ((ChatItem.ChatBotAnswer) -> Unit) = { answer ->
        answer.childNode
        answerSelectListener(answer.id)
    }

    init {
        orientation = VERTICAL
        setLayoutParams(LayoutParams(-1, -2).apply {
            setMargins(0, 0, 0, ITEM_SPACING)
        })
        gravity = 80
    }

    // Stretches this view over the space the parent's children leave free.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parent = getParent() as? ViewGroup
        // Runs only inside a parent with at least two children; otherwise the view keeps the size
        // LinearLayout measured.
        if (parent != null && (parent.childCount > 1)) {
            var childrenHeight: Int = 0
            var marginHeight: Int = 0
            parent.forEachChild { view ->
                childrenHeight += view.getMeasuredHeight()
                val marginLayoutParams = view.getLayoutParams() as? ViewGroup.MarginLayoutParams ?: return@forEachChild
                marginHeight += marginLayoutParams.bottomMargin + marginLayoutParams.topMargin
            }
            // The children's heights include this view's own; example: parent height 1000,
            // children 600, margins 40, padding 60 leaves 300 px, which is added to this view's
            // height.
            val freeSpace = parent.height - childrenHeight - marginHeight - (parent.paddingBottom + parent.paddingTop)
            if (freeSpace > 0) {
                val newHeight: Int
                if (lastChildIndex > (parent.childCount - 1)) {
                    dataChangeCallback()
                    newHeight = getMeasuredHeight()
                } else {
                    newHeight = getMeasuredHeight() + freeSpace
                }
                setMeasuredDimension(View.resolveSize(getMeasuredWidth(), widthMeasureSpec), View.resolveSize(newHeight, heightMeasureSpec))
            } else {
                dataChangeCallback()
            }
            lastChildIndex = parent.childCount - 1
        }
    }

    fun bindAnswers(answersNode: ChatItem.ChatNode) {
        removeAllViews()
        throw NullPointerException()
    }

    companion object {

        private val ITEM_SPACING = DisplayUtils.dpToPx(16f)
    }
}
