package app.loyalty.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zennomex.R;

/**
 * Typed reference to the loading shimmer that a screen layout includes (loyalty_program_profile
 * holds it); bound from that screen's root.
 */
public final class LoadingShimmerBinding implements ViewBinding {
    public final ShimmerFrameLayout loadingShimmer;

    private LoadingShimmerBinding(ShimmerFrameLayout loadingShimmer) {
        this.loadingShimmer = loadingShimmer;
    }

    @Override
    public ShimmerFrameLayout getRoot() {
        return this.loadingShimmer;
    }

    /**
     * Throws NullPointerException when the view holds no loading_shimmer.
     */
    public static LoadingShimmerBinding bind(View view) {
        ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(view, R.id.loading_shimmer);
        if (shimmer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.loading_shimmer)));
        }
        return new LoadingShimmerBinding(shimmer);
    }
}
