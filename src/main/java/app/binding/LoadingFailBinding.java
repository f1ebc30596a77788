/*
 * Binds a loading/failure layout made of a message text, a circular progress bar and a retry text
 * view under a ConstraintLayout root. Only bind is offered, so the caller supplies a view already
 * inflated from the matching layout. bind checks the three children in order and throws a
 * NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennomex.R;
import com.zennomex.designsystem.progressbar.CircleProgressBarComponent;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingFailBinding implements ViewBinding {
    public final TextView loadingFailText;
    public final CircleProgressBarComponent loadingProgressBar;
    private final ConstraintLayout rootView;
    /**
     * Bound from id retry_btn and typed as a TextView, so click handling attaches to a plain text
     * view.
     */
    public final TextView retryButton;

    private LoadingFailBinding(ConstraintLayout rootView, TextView loadingFailText, CircleProgressBarComponent loadingProgressBar, TextView retryButton) {
        this.rootView = rootView;
        this.loadingFailText = loadingFailText;
        this.loadingProgressBar = loadingProgressBar;
        this.retryButton = retryButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static LoadingFailBinding bind(View view) {
        // i holds the id being looked up, reported if the view is missing
        int i = R.id.loading_fail_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.loading_fail_text);
        if (textView != null) {
            i = R.id.loading_progress_bar;
            CircleProgressBarComponent circleProgressBarComponent = (CircleProgressBarComponent) ViewBindings.findChildViewById(view, R.id.loading_progress_bar);
            if (circleProgressBarComponent != null) {
                i = R.id.retry_btn;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.retry_btn);
                if (textView2 != null) {
                    // The root is cast only here, so a root that is not a ConstraintLayout passes
                    // all three lookups and then fails with ClassCastException.
                    return new LoadingFailBinding((ConstraintLayout) view, textView, circleProgressBarComponent, textView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
