/*
 * Binds the placeholder frame layout, which has no child views. inflate inflates
 * ResLayouts.placeholderFrame, adds it to the parent on request and delegates to bind. bind throws
 * on a null view and casts it to FrameLayout.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.resids.ResLayouts;

public final class PlaceholderFrameBinding implements ViewBinding {

    @NonNull
    private final FrameLayout placeholderRoot;

    private PlaceholderFrameBinding(@NonNull FrameLayout placeholderRoot) {
        this.placeholderRoot = placeholderRoot;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return placeholderRoot;
    }

    @NonNull
    public static PlaceholderFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResLayouts.placeholderFrame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static PlaceholderFrameBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            // A root that is not a FrameLayout fails here with ClassCastException; getRoot later
            // returns this same instance.
            return new PlaceholderFrameBinding((FrameLayout) rootView);
        }
    }
}
