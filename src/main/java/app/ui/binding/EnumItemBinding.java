/*
 * A view binding for the enum item layout. It inflates the layout, optionally adds it to a parent,
 * and then binds a label, a value text and a Spinner found by ID. The root is cast to
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.featuretoggle.ui.LayoutIds;
import app.featuretoggle.ui.ViewIds;

public final class EnumItemBinding implements ViewBinding {
    public final TextView labelView;
    public final Spinner spinner;
    public final TextView valueView;
    private final ConstraintLayout rootView;

    private EnumItemBinding(ConstraintLayout rootView, TextView labelView, TextView valueView, Spinner spinner) {
        this.rootView = rootView;
        this.labelView = labelView;
        this.valueView = valueView;
        this.spinner = spinner;
    }

    /**
     * Looks up the title, then the subtitle, then valueInput, stopping at the first missing one.
     * The id variable keeps that ID for the error message. If valueInput is not a Spinner in this
     * layout, the generic lookup fails with a ClassCastException rather than returning null.
     */
    public static EnumItemBinding bind(View view) {
        int id = ViewIds.title;
        TextView labelView = ViewBindings.findChildViewById(view, id);
        if (labelView != null) {
            id = ViewIds.subtitle;
            TextView valueView = ViewBindings.findChildViewById(view, id);
            if (valueView != null) {
                id = ViewIds.valueInput;
                Spinner spinner = ViewBindings.findChildViewById(view, id);
                if (spinner != null) {
                    // Throws ClassCastException if the bound view is not a ConstraintLayout.
                    return new EnumItemBinding((ConstraintLayout)view, labelView, valueView, spinner);
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static EnumItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that bind() gets the layout root, then attaches by hand
        // when asked. A null parent is accepted only when attachToParent is false.
        View root = inflater.inflate(LayoutIds.enumItem, parent, false);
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
