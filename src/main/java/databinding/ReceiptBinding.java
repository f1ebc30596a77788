/*
 * Inflates or binds the receipt layout, whose root is a LinearLayout holding a back button and a
 * WebView. inflate always inflates detached, adds the view to parent itself when asked, and then
 * delegates to bind. bind looks up both children, throws NullPointerException naming the receipt
 * layout if either is missing, and only then casts the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennomex.R;

/**
 * View binding for the order receipt screen (receipt): a back button above the web view that shows
 * the receipt page.
 */
public final class ReceiptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final WebView webView;

  private ReceiptBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.receipt, parent, false);
    if (attachToParent) {
      // Asking to attach with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptBinding bind(@NonNull View rootView) {
    ImageView backButton = rootView.findViewById(R.id.back_button);
    WebView webView = rootView.findViewById(R.id.web_view);
    if (backButton == null || webView == null) {
      throw new NullPointerException("Missing required view in "
          + rootView.getResources().getResourceName(R.layout.receipt));
    }
    // The cast runs only after both lookups succeed, so a root that is not a LinearLayout gives
    // ClassCastException rather than the missing-view error.
    return new ReceiptBinding((LinearLayout) rootView, backButton, webView);
  }
}
