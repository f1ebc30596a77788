/*
 * Rating panel with five emoji radio marks. Until a first mark is chosen it shows the title. The
 * first check animates the parent's layout and switches to the chosen state, which shows the
 * reaction text and the done button; after that, further checks only animate the reaction text.
 * The done button reports the checked mark as a number from 1 to 5, and
 * setCsatPanelMarkClickedState(false) returns the panel to its initial state.
 */
package chat.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.ui.view.RoundedButton
import views.animateTextChange
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

class CsatPanelView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var csatMarkCheckedClickListener: (() -> Unit) = {}
    private val doneButton: RoundedButton
    var doneButtonClickListener: (Int) -> Unit = { _ -> }
    private val mark1Button: RadioButton
    private val mark2Button: RadioButton
    private val mark3Button: RadioButton
    private val mark4Button: RadioButton
    private val mark5Button: RadioButton
    private val markGroup: RadioGroup
    private val markTitleView: TextView
    private val notSolvedButton: Button
    var problemNotSolvedButtonClickListener: (() -> Unit) = {}
    private val descriptionView: TextView
    private var isMarkClicked: Boolean = false
    private val titleView: TextView

    init {
        View.inflate(context, R.layout.layout_csat_mark_panel, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        gravity = 80
        titleView = findViewById(R.id.csat_title)
        descriptionView = findViewById(R.id.csat_description)
        markTitleView = findViewById(R.id.mark_title)
        markGroup = findViewById(R.id.marks)
        doneButton = findViewById(R.id.btn_done)
        notSolvedButton = findViewById(R.id.btn_question_not_resolved)
        mark1Button = findViewById(R.id.mark_1)
        mark2Button = findViewById(R.id.mark_2)
        mark3Button = findViewById(R.id.mark_3)
        mark4Button = findViewById(R.id.mark_4)
        mark5Button = findViewById(R.id.mark_5)

        // With no mark checked (-1) a tap does nothing; otherwise the checked radio id is mapped
        // to its 1-based mark.
        doneButton.setOnClickListener {
            val markRadioButtonId = markGroup.checkedRadioButtonId
            if (markRadioButtonId != -1) {
                when (markRadioButtonId) {
                    R.id.mark_1 -> doneButtonClickListener(1)
                    R.id.mark_2 -> doneButtonClickListener(2)
                    R.id.mark_3 -> doneButtonClickListener(3)
                    R.id.mark_4 -> doneButtonClickListener(4)
                    R.id.mark_5 -> doneButtonClickListener(5)
                }
            }
        }

        notSolvedButton.setOnClickListener { problemNotSolvedButtonClickListener() }

        // Ids other than the five marks, such as the -1 that RadioGroup reports after clearCheck,
        // give a null reaction text.
        markGroup.setOnCheckedChangeListener { group, checkedId ->
            val string: String?
            when (checkedId) {
                R.id.mark_1 -> string = context.getString(R.string.chat_rate_reaction0)
                R.id.mark_2 -> string = context.getString(R.string.chat_rate_reaction1)
                R.id.mark_3 -> string = context.getString(R.string.chat_rate_reaction2)
                R.id.mark_4 -> string = context.getString(R.string.chat_rate_reaction3)
                R.id.mark_5 -> string = context.getString(R.string.chat_rate_reaction4)
                else -> string = null
            }
            // The first mark expands the panel; later marks only animate the reaction text.
            if (!isMarkClicked) {
                // While detached from a parent the panel does not switch state and isMarkClicked
                // stays false, so the next check takes this branch again.
                if (getParent() != null) {
                    val changeBounds: Transition = AutoTransition()
                    changeBounds.setDuration(200)
                    // The 200 ms transition begins before the visibility changes, so the parent
                    // animates them.
                    TransitionManager.beginDelayedTransition(this.parent as ViewGroup, changeBounds)
                    setCsatPanelMarkClickedState(true)
                    csatMarkCheckedClickListener()
                    markTitleView.setText(string)
                }
                return@setOnCheckedChangeListener
            }
            // A null reaction becomes an empty string here.
            markTitleView.animateTextChange(string.orEmpty())
        }
    }

    /**
     * Puts the done button into or out of its progress state while a rating is sent.
     */
    fun setCsatSending(isSending: Boolean) {
        doneButton.setProgressState(isSending)
    }

    /**
     * true shows the reaction title and the done button, with the faded emoji backgrounds; false
     * clears the check and restores the title and the plain emojis.
     */
    fun setCsatPanelMarkClickedState(isClicked: Boolean) {
        if (isClicked) {
            titleView.setVisible(false)
            markTitleView.setVisible(true)
            doneButton.setVisible(true)
            mark1Button.setBackgroundResource(R.drawable.bg_csat_emoji_1_with_alpha)
            mark2Button.setBackgroundResource(R.drawable.bg_csat_emoji_2_with_alpha)
            mark3Button.setBackgroundResource(R.drawable.bg_csat_emoji_3_with_alpha)
            mark4Button.setBackgroundResource(R.drawable.bg_csat_emoji_4_with_alpha)
            mark5Button.setBackgroundResource(R.drawable.bg_csat_emoji_5_with_alpha)
        } else {
            markGroup.clearCheck()
            titleView.setVisible(true)
            markTitleView.setVisible(false)
            doneButton.setVisible(false)
            mark1Button.setBackgroundResource(R.drawable.bg_csat_emoji_1)
            mark2Button.setBackgroundResource(R.drawable.bg_csat_emoji_2)
            mark3Button.setBackgroundResource(R.drawable.bg_csat_emoji_3)
            mark4Button.setBackgroundResource(R.drawable.bg_csat_emoji_4)
            mark5Button.setBackgroundResource(R.drawable.bg_csat_emoji_5)
        }
        // Assigned last: during clearCheck above, isMarkClicked still holds the old value. So when
        // coming from the chosen state, the check listener animates the reaction text to empty
        // instead of taking the first-mark branch.
        isMarkClicked = isClicked
    }

    companion object {

    }
}
