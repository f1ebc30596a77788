/*
 * Binds the porters bottom sheet: title, back button, options RecyclerView, action button and a
 * nested drag-handle binding, under a ConstraintLayout root that also serves as the container.
 * inflate builds the layout and hands its root to bind. bind looks children up in order and wraps
 * the drag_view subtree in its own DragViewBinding. It throws a NullPointerException naming the
 * first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.R;
import com.zennomex.designsystem.button.StandardButtonComponent;

import app.viewbinding.DragViewBinding;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PortersBottomSheetBinding implements ViewBinding {
    public final StandardButtonComponent actionButton;
    public final AppCompatImageButton backButton;
    public final ConstraintLayout container;
    /**
     * A nested binding rather than a view; it covers the subtree under this layout's drag_view
     * element.
     */
    public final DragViewBinding dragView;
    /**
     * Bound from id options.
     */
    public final RecyclerView optionsList;
    private final ConstraintLayout rootView;
    public final TextView title;

    private PortersBottomSheetBinding(ConstraintLayout rootView, StandardButtonComponent actionButton, AppCompatImageButton backButton, ConstraintLayout container, DragViewBinding dragView, RecyclerView optionsList, TextView title) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.backButton = backButton;
        this.container = container;
        this.dragView = dragView;
        this.optionsList = optionsList;
        this.title = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates detached and adds the view itself only when attachToParent is true, so the return
     * value is always the sheet's root; parent must be non-null in that case.
     */
    public static PortersBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_bs_porters, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PortersBottomSheetBinding bind(View rootView) {
        // i holds the id being looked up, reported if the view is missing
        int i = R.id.action_button;
        StandardButtonComponent standardButtonComponent = (StandardButtonComponent) ViewBindings.findChildViewById(rootView, R.id.action_button);
        if (standardButtonComponent != null) {
            i = R.id.back_button;
            AppCompatImageButton appCompatImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, R.id.back_button);
            if (appCompatImageButton != null) {
                // The cast happens only after action_button and back_button are found, so a root
                // of the wrong type fails here with ClassCastException, not with the missing-view
                // message.
                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                i = R.id.drag_view;
                View dragViewRoot = ViewBindings.findChildViewById(rootView, R.id.drag_view);
                if (dragViewRoot != null) {
                    // Binds the included sub-layout through its own binding class; the null check
                    // above ensures drag_view exists before this call.
                    DragViewBinding dragViewBinding = DragViewBinding.bind(dragViewRoot);
                    i = R.id.options;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.options);
                    if (recyclerView != null) {
                        i = R.id.title;
                        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);
                        if (textView != null) {
                            // constraintLayout is passed twice, as rootView and as container.
                            return new PortersBottomSheetBinding(constraintLayout, standardButtonComponent, appCompatImageButton, constraintLayout, dragViewBinding, recyclerView, textView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
