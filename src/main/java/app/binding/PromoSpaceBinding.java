/*
 * Minimal binding for item_promo_space, a layout with no bound children; it keeps only the root
 * view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennomex.R;

import androidx.viewbinding.ViewBinding;

public final class PromoSpaceBinding implements ViewBinding {

  public final View rootView;

  private final View root;

  private PromoSpaceBinding(View root, View rootView) {
    this.root = root;
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static PromoSpaceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_promo_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No child lookup or cast happens here. A null rootView throws NullPointerException with the
   * message rootView; otherwise the view is stored as both root and rootView.
   */
  public static PromoSpaceBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PromoSpaceBinding(rootView, rootView);
  }
}
