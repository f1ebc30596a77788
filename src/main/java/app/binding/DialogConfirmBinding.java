/*
 * Wraps the confirm layout's LinearLayout root, its title and description texts and two
 * ButtonComponent views into typed fields. inflate builds the tree and calls bind, which looks the
 * four children up in a fixed order and builds the binding only when all are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;
import com.zennomex.designsystem.button.ButtonComponent;

/**
 * View binding of res/layout/dialog_confirm.xml (the confirm bottom sheet of app.dialog.ConfirmDialog).
 */
public final class DialogConfirmBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView title;
    public final TextView description;
    public final ButtonComponent positiveButton;
    public final ButtonComponent negativeButton;

    private DialogConfirmBinding(LinearLayout rootView, TextView title, TextView description,
                                 ButtonComponent positiveButton, ButtonComponent negativeButton) {
        this.rootView = rootView;
        this.title = title;
        this.description = description;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflation never attaches, so parent only supplies layout params; it must be non-null when
     * attachToParent is true.
     */
    public static DialogConfirmBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogConfirmBinding bind(View view) {
        // id is set before each lookup so that, when a nested check fails, it still holds the id
        // not found; a missing description, for example, leaves id as R.id.description.
        int id = R.id.title;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(view, id);
            if (description != null) {
                id = R.id.positive_button;
                ButtonComponent positiveButton = ViewBindings.findChildViewById(view, id);
                if (positiveButton != null) {
                    id = R.id.negative_button;
                    ButtonComponent negativeButton = ViewBindings.findChildViewById(view, id);
                    if (negativeButton != null) {
                        // The cast to LinearLayout runs only here, after all four lookups succeed;
                        // any other root type throws ClassCastException.
                        return new DialogConfirmBinding((LinearLayout) view, title, description, positiveButton, negativeButton);
                    }
                }
            }
        }
        // Reached from any failed lookup; only the first missing view in the order title,
        // description, positive, negative is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
