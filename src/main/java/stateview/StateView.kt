/*
 * Builds a vertical panel in code, with no layout file: two centred text views above a wrap-sized
 * button, filled by bind.
 */
package stateview

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.util.setOnSingleClick
import views.setTextOrHide

/**
 * The chat's bottom state panel (load error, chat unavailable): an optional title, a description
 * and an action button; an empty button text hides the button.
 */
class StateView(context: Context) : LinearLayout(context) {

    /**
     * The init block adds these in the order they are declared, which is also their top-to-bottom
     * order in the panel.
     */
    private val titleView = TextView(context)
    private val descriptionView = TextView(context)
    private val actionButton = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Converts 16 dp to pixels for every side; toInt truncates, so density 2.0 gives 32 px and
        // density 2.625 gives 42 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        titleView.gravity = Gravity.CENTER
        descriptionView.gravity = Gravity.CENTER
        // The text views span the full width so their centre gravity centres the text, while the
        // button keeps its own size and is centred by the panel's horizontal gravity.
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(descriptionView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(actionButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun bind(title: String?, description: String, buttonText: String, onButtonClick: () -> Unit) {
        titleView.setTextOrHide(title)
        // The description is set as given, even when empty, with no hiding as the title and button
        // get.
        descriptionView.text = description
        actionButton.setTextOrHide(buttonText.ifEmpty { null })
        actionButton.setOnSingleClick { onButtonClick() }
    }
}
