/*
 * Collects the delete-account bottom sheet's title, description texts, cancel and delete buttons
 * and scroll container into one object built from an inflated layout. inflate creates the layout
 * and passes its root to bind; bind can also be called on an existing root. bind checks nine named
 * children in order and throws a NullPointerException naming the first id it cannot find. The root
 * FrameLayout serves both as the value of getRoot and as the container field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.zennomex.R;
import com.zennomex.designsystem.button.ButtonComponent;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeleteAccountBottomSheetBinding implements ViewBinding {
    public final ButtonComponent cancelButton;
    /**
     * Not looked up by id: bind passes the root itself, so container and getRoot() return the same
     * object.
     */
    public final FrameLayout container;
    public final NestedScrollView contentScroll;
    public final ButtonComponent deleteButton;
    public final TextView description;
    public final TextView descriptionL1;
    public final TextView descriptionL2;
    public final TextView descriptionL3;
    public final TextView descriptionL4;
    private final FrameLayout rootView;
    public final TextView title;

    /**
     * Private, so only bind creates instances. The first two arguments receive the same
     * FrameLayout. Two ButtonComponent and six TextView parameters sit side by side, so reordering
     * them would compile but silently swap cancel and delete, or the description lines.
     */
    private DeleteAccountBottomSheetBinding(FrameLayout frameLayout, FrameLayout frameLayout2, ButtonComponent buttonComponent, NestedScrollView nestedScrollView, ButtonComponent buttonComponent2, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6) {
        this.rootView = frameLayout;
        this.container = frameLayout2;
        this.cancelButton = buttonComponent;
        this.contentScroll = nestedScrollView;
        this.deleteButton = buttonComponent2;
        this.description = textView;
        this.descriptionL1 = textView2;
        this.descriptionL2 = textView3;
        this.descriptionL3 = textView4;
        this.descriptionL4 = textView5;
        this.title = textView6;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes false to the inflater and attaches by hand, so the returned view is the layout root
     * and not parent; parent still supplies layout params. parent must be non-null when
     * attachToParent is true.
     */
    public static DeleteAccountBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_bs_delete_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DeleteAccountBottomSheetBinding bind(View rootView) {
        // The cast comes before any lookup, so a root that is not a FrameLayout fails with
        // ClassCastException before any missing-view message can be built.
        FrameLayout frameLayout = (FrameLayout) rootView;
        // i holds the id being looked up, reported if the view is missing
        int i = R.id.cancel_button;
        ButtonComponent buttonComponent = (ButtonComponent) ViewBindings.findChildViewById(rootView, R.id.cancel_button);
        if (buttonComponent != null) {
            i = R.id.content_scroll;
            NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, R.id.content_scroll);
            if (nestedScrollView != null) {
                i = R.id.delete_button;
                ButtonComponent buttonComponent2 = (ButtonComponent) ViewBindings.findChildViewById(rootView, R.id.delete_button);
                if (buttonComponent2 != null) {
                    i = R.id.description;
                    // The single description view and the four numbered lines are separate
                    // required ids, and all five must exist in the layout.
                    TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.description);
                    if (textView != null) {
                        i = R.id.description_l1;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.description_l1);
                        if (textView2 != null) {
                            i = R.id.description_l2;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.description_l2);
                            if (textView3 != null) {
                                i = R.id.description_l3;
                                TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, R.id.description_l3);
                                if (textView4 != null) {
                                    i = R.id.description_l4;
                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, R.id.description_l4);
                                    if (textView5 != null) {
                                        i = R.id.title;
                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);
                                        if (textView6 != null) {
                                            // frameLayout is passed twice because the root doubles
                                            // as the container field.
                                            return new DeleteAccountBottomSheetBinding(frameLayout, frameLayout, buttonComponent, nestedScrollView, buttonComponent2, textView, textView2, textView3, textView4, textView5, textView6);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, a layout that lacks only description_l3 passes the first six checks and
        // leaves i at R.id.description_l3, so the message carries that resource's full name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
