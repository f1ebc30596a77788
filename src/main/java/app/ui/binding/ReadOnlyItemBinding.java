/*
 * A view binding for the read-only item layout. It inflates the layout, optionally attaches it,
 * and binds four TextViews by ID under a ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.featuretoggle.ui.LayoutIds;
import app.featuretoggle.ui.ViewIds;

public final class ReadOnlyItemBinding implements ViewBinding {
    /**
     * Declared first, but filled from the last lookup, ViewIds.lastLabel.
     */
    public final TextView fourthLabel;
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    private final ConstraintLayout rootView;

    private ReadOnlyItemBinding(ConstraintLayout rootView, TextView firstLabel, TextView secondLabel, TextView thirdLabel, TextView fourthLabel) {
        this.rootView = rootView;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
    }

    /**
     * Looks up firstLabel, title, subtitle and lastLabel in that order. The title and subtitle IDs
     * feed secondLabel and thirdLabel. The first missing ID stays in the id variable and is named
     * in the exception. For example, if subtitle is absent, the lastLabel lookup never runs.
     */
    public static ReadOnlyItemBinding bind(View view) {
        int id = ViewIds.firstLabel;
        TextView firstLabel = ViewBindings.findChildViewById(view, id);
        if (firstLabel != null) {
            id = ViewIds.title;
            TextView secondLabel = ViewBindings.findChildViewById(view, id);
            if (secondLabel != null) {
                id = ViewIds.subtitle;
                TextView thirdLabel = ViewBindings.findChildViewById(view, id);
                if (thirdLabel != null) {
                    id = ViewIds.lastLabel;
                    TextView fourthLabel = ViewBindings.findChildViewById(view, id);
                    if (fourthLabel != null) {
                        // Throws ClassCastException if the root is not a ConstraintLayout.
                        return new ReadOnlyItemBinding((ConstraintLayout)view, firstLabel, secondLabel, thirdLabel, fourthLabel);
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ReadOnlyItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. When attachToParent is true, the view is added
        // afterwards and parent must be non-null.
        View root = inflater.inflate(LayoutIds.readOnlyItem, parent, false);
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
