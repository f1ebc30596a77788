/*
 * Wraps an existing view and does no child lookups. bind rejects null with NullPointerException.
 * It stores the same view both as the private root returned by getRoot and as the public root
 * field.
 */
package app.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DragViewBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    /**
     * Same object as rootView.
     */
    @NonNull
    public final View root;

    private DragViewBinding(@NonNull View rootView, @NonNull View root) {
        this.rootView = rootView;
        this.root = root;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DragViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            View root = rootView;
            DragViewBinding binding = new DragViewBinding(rootView, root);
            return binding;
        }
    }
}
