/*
 * Hand-written view bindings for the feature-toggle management screen and its rows. Each binding
 * wraps a LinearLayout root and looks up its child views by id once, when it is constructed. Each
 * companion inflate passes its own layout to the shared inflateInto helper and casts the result to
 * LinearLayout. The helper always inflates without attaching and then adds the view to the parent
 * itself only when attachToParent is true.
 */
package app.featuretoggle.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.zennomex.R

/** View bindings of the feature-toggle screen (R.layout.feature_toggle_management) and its rows. */
private fun inflateInto(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attachToParent: Boolean): View =
    inflater.inflate(layout, parent, false).also { if (attachToParent) parent!!.addView(it) }

/**
 * Binds the management layout's filter input and toggle list. A child id missing from the layout
 * makes construction fail with a NullPointerException, because each lookup is assigned to a
 * non-null property.
 */
class ManagementBinding(private val rootView: LinearLayout) : ViewBinding {
    val filterInput: EditText = rootView.findViewById(R.id.filterInput)
    val toggleList: RecyclerView = rootView.findViewById(R.id.toggleList)
    override fun getRoot() = rootView

    companion object {
        /**
         * The layout's root must be a LinearLayout, or the cast throws ClassCastException. With
         * attachToParent set to true, parent must not be null, because inflateInto dereferences it
         * with !!.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ManagementBinding(inflateInto(inflater, R.layout.feature_toggle_management, parent, attachToParent) as LinearLayout)
    }
}

/**
 * Binds a boolean toggle row: name, description and a toggle group holding the on, off and remote
 * buttons.
 */
class BooleanToggleBinding(private val rootView: LinearLayout) : ViewBinding {
    val name: TextView = rootView.findViewById(R.id.name)
    val description: TextView = rootView.findViewById(R.id.description)
    val toggleGroup: MaterialButtonToggleGroup = rootView.findViewById(R.id.toggleGroup)
    val onButton: MaterialButton = rootView.findViewById(R.id.onButton)
    val offButton: MaterialButton = rootView.findViewById(R.id.offButton)
    val remoteButton: MaterialButton = rootView.findViewById(R.id.remoteButton)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            BooleanToggleBinding(inflateInto(inflater, R.layout.feature_toggle_boolean, parent, attachToParent) as LinearLayout)
    }
}

/**
 * Binds an enum toggle row, where the value is chosen through a Spinner.
 */
class EnumToggleBinding(private val rootView: LinearLayout) : ViewBinding {
    val name: TextView = rootView.findViewById(R.id.name)
    val description: TextView = rootView.findViewById(R.id.description)
    val value: Spinner = rootView.findViewById(R.id.value)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            EnumToggleBinding(inflateInto(inflater, R.layout.feature_toggle_enum, parent, attachToParent) as LinearLayout)
    }
}

/**
 * Binds an int toggle row. The value is typed into an EditText, and a toggle group holds the local
 * and remote buttons.
 */
class IntToggleBinding(private val rootView: LinearLayout) : ViewBinding {
    val name: TextView = rootView.findViewById(R.id.name)
    val description: TextView = rootView.findViewById(R.id.description)
    val valueInput: EditText = rootView.findViewById(R.id.valueInput)
    val toggleGroup: MaterialButtonToggleGroup = rootView.findViewById(R.id.toggleGroup)
    val localButton: MaterialButton = rootView.findViewById(R.id.localButton)
    val remoteButton: MaterialButton = rootView.findViewById(R.id.remoteButton)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            IntToggleBinding(inflateInto(inflater, R.layout.feature_toggle_int, parent, attachToParent) as LinearLayout)
    }
}

/**
 * Binds an object row whose value is shown in a plain TextView, not in an input or picker as in
 * the other rows.
 */
class ObjectItemBinding(private val rootView: LinearLayout) : ViewBinding {
    val name: TextView = rootView.findViewById(R.id.name)
    val description: TextView = rootView.findViewById(R.id.description)
    val value: TextView = rootView.findViewById(R.id.value)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ObjectItemBinding(inflateInto(inflater, R.layout.feature_toggle_object, parent, attachToParent) as LinearLayout)
    }
}
