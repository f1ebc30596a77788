/*
 * Compound view that inflates a layout holding title and description text views once at
 * construction and exposes setters for their text.
 */
package titledesc

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.util.inflateView
import promo.items.R

class TitleDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val descriptionView: TextView

    init {
        // Both ids must exist in this layout: a missing one makes findViewById return null, and
        // the non-null field assignment then fails during construction.
        val view = inflateView(R.layout.view_title_description)
        titleView = view.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)
    }

    /**
     * Passing null shows an empty description.
     */
    fun setDescription(text: String?) {
        descriptionView.text = text
    }

    fun setTitle(text: String?) {
        titleView.text = text
    }
}
