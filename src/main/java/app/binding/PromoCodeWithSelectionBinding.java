/*
 * Typed views for the item_promo_code_with_selection layout under a ConstraintLayout root: title,
 * subtitle and discount texts, a RoundedImageView and a SwitcherComponent. inflate creates the
 * tree and passes it to bind. bind casts the root before checking five required ids in order, and
 * throws naming the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennomex.R;
import com.zennomex.designsystem.switcher.SwitcherComponent;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PromoCodeWithSelectionBinding implements ViewBinding {

  /**
   * Points at the same ConstraintLayout as root.
   */
  public final ConstraintLayout rootLayout;

  public final TextView promoDiscountText;

  /**
   * bind casts promo_image_view to RoundedImageView, so this layout must declare that type there.
   * PromoCodeLoadingBinding reads the same id as a CardView, because each binding casts only
   * within its own layout.
   */
  public final RoundedImageView promoImageView;

  public final TextView promoSubtitle;

  public final SwitcherComponent promoSwitch;

  public final TextView promoTitle;

  private final ConstraintLayout root;

  private PromoCodeWithSelectionBinding(ConstraintLayout root, ConstraintLayout rootLayout,
      TextView promoDiscountText, RoundedImageView promoImageView, TextView promoSubtitle,
      SwitcherComponent promoSwitch, TextView promoTitle) {
    this.root = root;
    this.rootLayout = rootLayout;
    this.promoDiscountText = promoDiscountText;
    this.promoImageView = promoImageView;
    this.promoSubtitle = promoSubtitle;
    this.promoSwitch = promoSwitch;
    this.promoTitle = promoTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static PromoCodeWithSelectionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added to parent only on request; attachToParent true with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_promo_code_with_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If promo_switch is missing and everything else is present, the message is the fixed prefix
   * followed by the full name of promo_switch. A wrong root type fails earlier, with
   * ClassCastException from the first cast.
   */
  public static PromoCodeWithSelectionBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.promo_discount_text;
      TextView promoDiscountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (promoDiscountText == null) {
        break missingId;
      }

      id = R.id.promo_image_view;
      RoundedImageView promoImageView = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (promoImageView == null) {
        break missingId;
      }

      id = R.id.promo_subtitle;
      TextView promoSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (promoSubtitle == null) {
        break missingId;
      }

      id = R.id.promo_switch;
      SwitcherComponent promoSwitch = (SwitcherComponent) ViewBindings.findChildViewById(rootView, id);
      if (promoSwitch == null) {
        break missingId;
      }

      id = R.id.promo_title;
      TextView promoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (promoTitle == null) {
        break missingId;
      }

      // Every lookup is non-null by this point, so every field of the result is set.
      return new PromoCodeWithSelectionBinding((ConstraintLayout) rootView, rootLayout,
          promoDiscountText, promoImageView, promoSubtitle, promoSwitch, promoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
