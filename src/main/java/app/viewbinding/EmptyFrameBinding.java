/*
 * Wraps the empty frame layout, which has no bound children. inflate inflates
 * ResLayouts.emptyFrame, optionally attaches it, and passes the root to bind. bind only checks the
 * root for null and casts it to FrameLayout.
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

public final class EmptyFrameBinding implements ViewBinding {

    @NonNull
    private final FrameLayout frameRoot;

    private EmptyFrameBinding(@NonNull FrameLayout frameRoot) {
        this.frameRoot = frameRoot;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return frameRoot;
    }

    @NonNull
    public static EmptyFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so layout params come from the parent; attachToParent true with
        // a null parent fails at addView.
        View root = inflater.inflate(ResLayouts.emptyFrame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static EmptyFrameBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            return new EmptyFrameBinding((FrameLayout) rootView);
        }
    }
}
