/*
 * Binds the curtain layout's seven child views to typed fields. inflate inflates
 * ResLayouts.curtain, adds it to the parent when asked, then calls bind. bind looks up each child
 * by id in a fixed order, stops at the first miss and throws NullPointerException with that id's
 * resource name. The root is cast to FrameLayout and returned by getRoot. dividerView stays a
 * plain View because its lookup result is not cast.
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

import com.zennomex.core.ui.curtain.AnimatedHeightSpace;

import app.resids.CommonIds;
import app.resids.ResLayouts;

public final class CurtainBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootFrame;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final AnimatedHeightSpace heightSpace;

    @NonNull
    public final FrameLayout bottomFrame;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final FrameLayout sheetFrame;

    /**
     * The only field held as a plain View, so any view type found under CommonIds.divider is
     * accepted.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final FrameLayout overlayFrame;

    private CurtainBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull FrameLayout contentFrame,
            @NonNull AnimatedHeightSpace heightSpace,
            @NonNull FrameLayout bottomFrame,
            @NonNull CoordinatorLayout coordinator,
            @NonNull FrameLayout sheetFrame,
            @NonNull View dividerView,
            @NonNull FrameLayout overlayFrame
    ) {
        this.rootFrame = rootFrame;
        this.contentFrame = contentFrame;
        this.heightSpace = heightSpace;
        this.bottomFrame = bottomFrame;
        this.coordinator = coordinator;
        this.sheetFrame = sheetFrame;
        this.dividerView = dividerView;
        this.overlayFrame = overlayFrame;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrame;
    }

    @NonNull
    public static CurtainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params (attachToRoot false). Adding happens in the
        // next step, which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(ResLayouts.curtain, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static CurtainBinding bind(@NonNull View rootView) {
        // Lookup order is contentFrame, heightSpace, bottomFrame, coordinator, sheetFrame,
        // divider, overlayFrame. id is reassigned before each lookup, so if, for example, the
        // coordinator is absent, id equals CommonIds.coordinator when control falls through to the
        // throw.
        int id = CommonIds.contentFrame;
        FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (contentFrame != null) {
            id = CommonIds.heightSpace;
            AnimatedHeightSpace heightSpace = (AnimatedHeightSpace) ViewBindings.findChildViewById(rootView, id);
            if (heightSpace != null) {
                id = CommonIds.bottomFrame;
                FrameLayout bottomFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (bottomFrame != null) {
                    id = CommonIds.coordinator;
                    CoordinatorLayout coordinator = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
                    if (coordinator != null) {
                        id = CommonIds.sheetFrame;
                        FrameLayout sheetFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (sheetFrame != null) {
                            id = CommonIds.divider;
                            View dividerView = ViewBindings.findChildViewById(rootView, id);
                            if (dividerView != null) {
                                id = CommonIds.overlayFrame;
                                FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                if (overlayFrame != null) {
                                    // Reached only when all seven lookups return non-null views.
                                    // Each earlier cast, and the root cast here, throws
                                    // ClassCastException on a type mismatch.
                                    return new CurtainBinding((FrameLayout) rootView, contentFrame, heightSpace, bottomFrame, coordinator, sheetFrame, dividerView, overlayFrame);
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
