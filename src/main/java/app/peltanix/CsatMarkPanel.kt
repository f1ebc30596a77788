/*
 * Satisfaction rating panel with five mark radio buttons, a done button and a problem-not-solved
 * button. If the panel has a parent, the first mark chosen animates it into the marked state:
 * title hidden, reaction text and done button shown, emoji backgrounds faded. Later marks only
 * swap the reaction text. Done reports the checked mark as 1 to 5, and
 * setCsatPanelMarkClickedState(false) returns the panel to the unmarked state.
 */
package app.peltanix

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import com.zennomex.R
import com.zennomex.ui.view.RoundedButton
import app.core.view.setVisibleState
import view.ext.animateTextSwap

class CsatMarkPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val csatTitle: TextView
    private val csatDescription: TextView
    private val markTitle: TextView
    private val marks: RadioGroup
    private val doneButton: RoundedButton
    private val problemNotSolvedButton: Button
    private val mark1Button: RadioButton
    private val mark2Button: RadioButton
    private val mark3Button: RadioButton
    private val mark4Button: RadioButton
    private val mark5Button: RadioButton

    /**
     * Tracks whether the panel is in the marked state. The checked-change listener reads it to
     * choose between the first transition and a text swap.
     */
    private var csatMarkClicked = false

    /**
     * Receives the checked mark as a number from 1 to 5.
     */
    var doneButtonClickListener: (Int) -> Unit = {}
    var problemNotSolvedButtonClickListener: () -> Unit = {}
    var csatMarkCheckedClickListener: () -> Unit = {}

    init {
        inflate(context, R.layout.layout_csat_mark_panel, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        gravity = Gravity.BOTTOM
        csatTitle = findViewById(R.id.csat_title)
        csatDescription = findViewById(R.id.csat_description)
        markTitle = findViewById(R.id.mark_title)
        marks = findViewById(R.id.marks)
        doneButton = findViewById(R.id.btn_done)
        problemNotSolvedButton = findViewById(R.id.btn_question_not_resolved)
        mark1Button = findViewById(R.id.mark_1)
        mark2Button = findViewById(R.id.mark_2)
        mark3Button = findViewById(R.id.mark_3)
        mark4Button = findViewById(R.id.mark_4)
        mark5Button = findViewById(R.id.mark_5)
        doneButton.setOnClickListener {
            // RadioGroup reports -1 when nothing is checked, so a click with no mark does nothing.
            // Ids outside the five marks are ignored too.
            marks.checkedRadioButtonId.takeIf { it != -1 }?.let {
                when (it) {
                    R.id.mark_1 -> doneButtonClickListener(1)
                    R.id.mark_2 -> doneButtonClickListener(2)
                    R.id.mark_3 -> doneButtonClickListener(3)
                    R.id.mark_4 -> doneButtonClickListener(4)
                    R.id.mark_5 -> doneButtonClickListener(5)
                }
            }
        }
        problemNotSolvedButton.setOnClickListener {
            problemNotSolvedButtonClickListener()
        }
        marks.setOnCheckedChangeListener { _, checkedId ->
            val title = when (checkedId) {
                R.id.mark_1 -> context.getString(R.string.chat_rate_reaction0)
                R.id.mark_2 -> context.getString(R.string.chat_rate_reaction1)
                R.id.mark_3 -> context.getString(R.string.chat_rate_reaction2)
                R.id.mark_4 -> context.getString(R.string.chat_rate_reaction3)
                R.id.mark_5 -> context.getString(R.string.chat_rate_reaction4)
                else -> null
            }
            if (!csatMarkClicked) {
                // Without a parent there is no scene to animate, so the first mark leaves the
                // state unchanged and the title unset. The next mark tries again.
                if (parent != null) {
                    val transition = androidx.transition.AutoTransition()
                    transition.setDuration(200)
                    TransitionManager.beginDelayedTransition(parent as ViewGroup, transition)
                    // The state change runs after beginDelayedTransition, so the visibility and
                    // background changes animate over 200 ms.
                    setCsatPanelMarkClickedState(true)
                    csatMarkCheckedClickListener()
                    markTitle.text = title
                }
            } else {
                markTitle.animateTextSwap(title)
            }
        }
    }

    fun setCsatPanelMarkClickedState(isClicked: Boolean) {
        if (isClicked) {
            csatTitle.setVisibleState(false)
            markTitle.setVisibleState(true)
            doneButton.setVisibleState(true)
            mark1Button.setBackgroundResource(R.drawable.bg_csat_emoji_1_with_alpha)
            mark2Button.setBackgroundResource(R.drawable.bg_csat_emoji_2_with_alpha)
            mark3Button.setBackgroundResource(R.drawable.bg_csat_emoji_3_with_alpha)
            mark4Button.setBackgroundResource(R.drawable.bg_csat_emoji_4_with_alpha)
            mark5Button.setBackgroundResource(R.drawable.bg_csat_emoji_5_with_alpha)
        } else {
            // clearCheck fires the checked-change listener with -1 while csatMarkClicked still
            // holds its old value. A panel leaving the marked state therefore first swaps the
            // reaction text to null.
            marks.clearCheck()
            csatTitle.setVisibleState(true)
            markTitle.setVisibleState(false)
            doneButton.setVisibleState(false)
            mark1Button.setBackgroundResource(R.drawable.bg_csat_emoji_1)
            mark2Button.setBackgroundResource(R.drawable.bg_csat_emoji_2)
            mark3Button.setBackgroundResource(R.drawable.bg_csat_emoji_3)
            mark4Button.setBackgroundResource(R.drawable.bg_csat_emoji_4)
            mark5Button.setBackgroundResource(R.drawable.bg_csat_emoji_5)
        }
        csatMarkClicked = isClicked
    }

    fun setCsatSending(isSending: Boolean) {
        doneButton.setProgressState(isSending)
    }

}
