/*
 * A view binding for the boolean item layout. inflate() builds the layout and optionally attaches
 * it, then bind() finds six required children by ID and keeps them as typed fields. The root is
 * cast to ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.featuretoggle.ui.LayoutIds;
import app.featuretoggle.ui.ViewIds;

public final class BooleanItemBinding implements ViewBinding {
    public final MaterialButton firstButton;
    public final MaterialButton playButton;
    public final MaterialButton secondButton;
    public final MaterialButtonToggleGroup toggleGroup;
    public final TextView subtitleView;
    public final TextView titleView;
    private final ConstraintLayout rootView;

    private BooleanItemBinding(ConstraintLayout rootView, TextView titleView, TextView subtitleView, MaterialButton playButton, MaterialButtonToggleGroup toggleGroup, MaterialButton firstButton, MaterialButton secondButton) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.playButton = playButton;
        this.toggleGroup = toggleGroup;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    /**
     * Looks up children in a fixed order, and each lookup runs only if the previous one succeeded.
     * The id variable always holds the ID last tried, so the exception names the first missing
     * child. For example, if the title and subtitle are found but the play button is not, id still
     * equals ViewIds.playButton and the message names that resource.
     */
    public static BooleanItemBinding bind(View view) {
        int id = ViewIds.title;
        TextView titleView = ViewBindings.findChildViewById(view, id);
        if (titleView != null) {
            id = ViewIds.subtitle;
            TextView subtitleView = ViewBindings.findChildViewById(view, id);
            if (subtitleView != null) {
                id = ViewIds.playButton;
                MaterialButton playButton = ViewBindings.findChildViewById(view, id);
                if (playButton != null) {
                    id = ViewIds.toggleGroup;
                    MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(view, id);
                    if (toggleGroup != null) {
                        id = ViewIds.buttonOne;
                        MaterialButton firstButton = ViewBindings.findChildViewById(view, id);
                        if (firstButton != null) {
                            // The field secondButton is filled from the child with ID buttonThree,
                            // and no buttonTwo child is read here.
                            id = ViewIds.buttonThree;
                            MaterialButton secondButton = ViewBindings.findChildViewById(view, id);
                            if (secondButton != null) {
                                // If the view passed in is not a ConstraintLayout, this cast
                                // throws ClassCastException even when every child exists.
                                return new BooleanItemBinding((ConstraintLayout)view, titleView, subtitleView, playButton, toggleGroup, firstButton, secondButton);
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. If the resource name cannot be resolved,
        // getResourceName throws its own exception first.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static BooleanItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params, but the inflater never attaches the view. Attaching
        // is done separately, so bind() always receives the layout root itself. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(LayoutIds.booleanItem, parent, false);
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
