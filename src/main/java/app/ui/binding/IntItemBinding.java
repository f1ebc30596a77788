/*
 * A view binding for the integer item layout. inflate() creates the layout and optionally attaches
 * it to a parent. bind() then resolves a title, a description, a toggle group, two buttons and an
 * EditText by ID, and keeps the ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.featuretoggle.ui.LayoutIds;
import app.featuretoggle.ui.ViewIds;

public final class IntItemBinding implements ViewBinding {
    public final MaterialButton cancelButton;
    public final MaterialButton confirmButton;
    public final TextView descriptionView;
    public final EditText inputField;
    public final MaterialButtonToggleGroup toggleGroup;
    public final TextView titleView;
    private final ConstraintLayout rootView;

    private IntItemBinding(ConstraintLayout rootView, TextView titleView, TextView descriptionView, MaterialButtonToggleGroup toggleGroup, MaterialButton confirmButton, MaterialButton cancelButton, EditText inputField) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.toggleGroup = toggleGroup;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.inputField = inputField;
    }

    /**
     * Resolves six children one after another, and each lookup runs only if the previous one
     * succeeded. The id variable is updated before each lookup, so a failure reports the exact
     * missing ID. For example, if the toggle group is present but buttonTwo is absent, the
     * exception names buttonTwo and the later IDs are never queried.
     */
    public static IntItemBinding bind(View view) {
        int id = ViewIds.title;
        TextView titleView = ViewBindings.findChildViewById(view, id);
        if (titleView != null) {
            id = ViewIds.subtitle;
            TextView descriptionView = ViewBindings.findChildViewById(view, id);
            if (descriptionView != null) {
                id = ViewIds.toggleGroup;
                MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(view, id);
                if (toggleGroup != null) {
                    // confirmButton comes from buttonTwo, and cancelButton below comes from
                    // buttonThree.
                    id = ViewIds.buttonTwo;
                    MaterialButton confirmButton = ViewBindings.findChildViewById(view, id);
                    if (confirmButton != null) {
                        id = ViewIds.buttonThree;
                        MaterialButton cancelButton = ViewBindings.findChildViewById(view, id);
                        if (cancelButton != null) {
                            // The same valueInput ID serves as a Spinner in the enum item layout,
                            // but here it must be an EditText.
                            id = ViewIds.valueInput;
                            EditText inputField = ViewBindings.findChildViewById(view, id);
                            if (inputField != null) {
                                // The cast fails with ClassCastException when the view is not a
                                // ConstraintLayout.
                                return new IntItemBinding((ConstraintLayout)view, titleView, descriptionView, toggleGroup, confirmButton, cancelButton, inputField);
                            }
                        }
                    }
                }
            }
        }

        // Only the first missing ID is reported, and later children are not checked.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static IntItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here. It is added to only when attachToParent
        // is true, in which case it must be non-null.
        View root = inflater.inflate(LayoutIds.intItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
