/*
 * Binds the coordinator layout. inflate inflates ResLayouts.coordinator, optionally adds it to the
 * parent, and delegates to bind. bind finds two FrameLayout children and casts the root to
 * CoordinatorLayout. If a child is missing, bind throws NullPointerException naming the first
 * absent id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resids.CommonIds;
import app.resids.ResLayouts;

public final class CoordinatorBinding implements ViewBinding {

    @NonNull
    private final CoordinatorLayout coordinatorRoot;

    @NonNull
    public final FrameLayout topFrame;

    @NonNull
    public final FrameLayout middleFrame;

    /**
     * This is the same instance as coordinatorRoot, because bind passes the cast root for both. It
     * exposes the root as a public field, and getRoot returns it too.
     */
    @NonNull
    public final CoordinatorLayout rootCoordinator;

    private CoordinatorBinding(
            @NonNull CoordinatorLayout coordinatorRoot,
            @NonNull FrameLayout topFrame,
            @NonNull FrameLayout middleFrame,
            @NonNull CoordinatorLayout rootCoordinator
    ) {
        this.coordinatorRoot = coordinatorRoot;
        this.topFrame = topFrame;
        this.middleFrame = middleFrame;
        this.rootCoordinator = rootCoordinator;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return coordinatorRoot;
    }

    @NonNull
    public static CoordinatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent only supplies layout params; the parent must be
        // non-null if attachToParent is true.
        View root = inflater.inflate(ResLayouts.coordinator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static CoordinatorBinding bind(@NonNull View rootView) {
        // topFrame comes from CommonIds.contentFrame and middleFrame from CommonIds.bottomFrame.
        // id keeps the last requested id, so the exception below names the one that was not found.
        int id = CommonIds.contentFrame;
        FrameLayout topFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (topFrame != null) {
            id = CommonIds.bottomFrame;
            FrameLayout middleFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (middleFrame != null) {
                CoordinatorLayout rootCoordinator = (CoordinatorLayout) rootView;
                return new CoordinatorBinding(rootCoordinator, topFrame, middleFrame, rootCoordinator);
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
