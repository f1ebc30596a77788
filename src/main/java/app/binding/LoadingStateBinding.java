/*
 * Wraps an existing view tree rooted in a ConstraintLayout and exposes its failure text, progress
 * bar and retry_btn view. There is no inflate method, so callers pass an already inflated view to
 * bind. bind requires all three ids and throws, naming the first one that is absent.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennomex.R;
import com.zennomex.designsystem.progressbar.CircleProgressBarComponent;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingStateBinding implements ViewBinding {

  public final TextView loadingFailText;

  public final CircleProgressBarComponent loadingProgressBar;

  /**
   * bind casts retry_btn to TextView, so the layout must put a TextView or a subclass there; any
   * other type throws ClassCastException.
   */
  public final TextView retryButton;

  private final ConstraintLayout root;

  private LoadingStateBinding(ConstraintLayout root, TextView loadingFailText,
      CircleProgressBarComponent loadingProgressBar, TextView retryButton) {
    this.root = root;
    this.loadingFailText = loadingFailText;
    this.loadingProgressBar = loadingProgressBar;
    this.retryButton = retryButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static LoadingStateBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.loading_fail_text;
      TextView loadingFailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loadingFailText == null) {
        break missingId;
      }

      id = R.id.loading_progress_bar;
      CircleProgressBarComponent loadingProgressBar =
          (CircleProgressBarComponent) ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      TextView retryButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The root cast runs only after all three lookups succeed, so a wrong root type shows up as
      // ClassCastException, never as a missing view.
      return new LoadingStateBinding((ConstraintLayout) rootView, loadingFailText,
          loadingProgressBar, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
