/*
 * A compound view that inflates a title and description layout into itself and exposes one setter
 * for each of the two texts.
 */
package ui.titleview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.view.inflateLayout
import tg.IdResources
import tg.LayoutResources

class TitleDescriptionView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val descriptionView: TextView

    init {
        // Both TextViews are looked up once here and reused by the setters; passing null to a
        // setter leaves that view empty.
        val items = inflateLayout(LayoutResources.titleDescription)
        titleView = items.findViewById(IdResources.title)
        descriptionView = items.findViewById(IdResources.description)
    }

    fun setDescription(text: String?) {
        descriptionView.text = text
    }

    fun setTitle(text: String?) {
        titleView.text = text
    }

}
