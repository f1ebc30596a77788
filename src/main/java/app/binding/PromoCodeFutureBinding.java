/*
 * Binds the views of the item_promo_code_future layout to typed fields: a discount text, a rounded
 * image, a subtitle, a switch and a title. inflate creates the view tree and passes its root to
 * bind. bind looks up each child by ID and builds the binding only if all of them are found.
 * Otherwise it throws a NullPointerException naming the first missing ID. The root must be a
 * ConstraintLayout, and it doubles as promoContainer.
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

/**
 * A view binding class for the view {@code item_promo_code_future.xml}.
 */
public final class PromoCodeFutureBinding implements ViewBinding {

  /**
   * The root view that getRoot returns; promoContainer refers to this same object.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout promoContainer;

  public final TextView promoDiscountText;

  public final RoundedImageView promoImage;

  public final TextView promoSubtitle;

  public final SwitcherComponent promoSwitch;

  public final TextView promoTitle;

  private PromoCodeFutureBinding(ConstraintLayout rootView,
      ConstraintLayout promoContainer, TextView promoDiscountText,
      RoundedImageView promoImage, TextView promoSubtitle,
      SwitcherComponent promoSwitch, TextView promoTitle) {
    this.rootView = rootView;
    this.promoContainer = promoContainer;
    this.promoDiscountText = promoDiscountText;
    this.promoImage = promoImage;
    this.promoSubtitle = promoSubtitle;
    this.promoSwitch = promoSwitch;
    this.promoTitle = promoTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated unattached and then added by hand only when attachToParent is true, so
   * parent may be null only when attachToParent is false.
   */
  public static PromoCodeFutureBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_promo_code_future, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, so the error names the first absent ID even when several are
   * missing.
   */
  public static PromoCodeFutureBinding bind(View rootView) {
    int id;
    missingId: {
      // Uses the root itself instead of a child lookup; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      ConstraintLayout promoContainer = (ConstraintLayout) rootView;

      id = R.id.promo_discount_text;
      TextView promoDiscountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (promoDiscountText == null) {
        break missingId;
      }

      id = R.id.promo_image_view;
      // The field is named promoImage, but the ID it is looked up under is promo_image_view.
      RoundedImageView promoImage = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (promoImage == null) {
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

      return new PromoCodeFutureBinding((ConstraintLayout) rootView, promoContainer,
          promoDiscountText, promoImage, promoSubtitle, promoSwitch, promoTitle);
    }
    // The id variable still holds the ID whose lookup failed, and it is turned into a resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
