/*
 * Binds the item_promo_code_loading layout, whose root is a ShimmerFrameLayout holding four
 * CardView children and a ConstraintLayout. inflate builds the layout and calls bind. bind casts
 * the root first, then requires each of five ids in order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennomex.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PromoCodeLoadingBinding implements ViewBinding {

  /**
   * Same instance as root; bind exposes it under a second name.
   */
  public final ShimmerFrameLayout shimmerLayout;

  public final CardView promoImageView;

  public final ConstraintLayout promoLayout;

  public final CardView promoLogo;

  public final CardView promoSubtitle;

  public final CardView promoTitle;

  private final ShimmerFrameLayout root;

  /**
   * Only bind calls this, after all five child lookups have returned non-null.
   */
  private PromoCodeLoadingBinding(ShimmerFrameLayout root, ShimmerFrameLayout shimmerLayout,
      CardView promoImageView, ConstraintLayout promoLayout, CardView promoLogo,
      CardView promoSubtitle, CardView promoTitle) {
    this.root = root;
    this.shimmerLayout = shimmerLayout;
    this.promoImageView = promoImageView;
    this.promoLayout = promoLayout;
    this.promoLogo = promoLogo;
    this.promoSubtitle = promoSubtitle;
    this.promoTitle = promoTitle;
  }

  @Override
  public ShimmerFrameLayout getRoot() {
    return root;
  }

  public static PromoCodeLoadingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent can supply layout params; the view is added to parent
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_promo_code_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PromoCodeLoadingBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ShimmerFrameLayout throws
      // ClassCastException at once, even if every child id is present.
      ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) rootView;

      id = R.id.promo_image_view;
      CardView promoImageView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (promoImageView == null) {
        break missingId;
      }

      id = R.id.promo_layout;
      ConstraintLayout promoLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (promoLayout == null) {
        break missingId;
      }

      id = R.id.promo_logo;
      CardView promoLogo = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (promoLogo == null) {
        break missingId;
      }

      id = R.id.promo_subtitle;
      CardView promoSubtitle = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (promoSubtitle == null) {
        break missingId;
      }

      id = R.id.promo_title;
      CardView promoTitle = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (promoTitle == null) {
        break missingId;
      }

      // rootView is cast a second time here; this cast cannot fail, because the same cast already
      // succeeded at the top of the block.
      return new PromoCodeLoadingBinding((ShimmerFrameLayout) rootView, shimmerLayout,
          promoImageView, promoLayout, promoLogo, promoSubtitle, promoTitle);
    }
    // Reachable only through a break. For example, with promo_logo absent, id holds
    // R.id.promo_logo and the message gives its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
