/*
 * Binds a promo code row whose constraint layout root holds a discount text, a rounded image, a
 * title, a subtitle and a switcher. bind first takes the root as contentLayout, then looks up the
 * five children in a fixed order and throws a NullPointerException naming the first missing ID.
 * When all five are present, the root is passed twice, as root and as contentLayout. inflate
 * inflates detached, attaches to the parent on request and binds.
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

public final class PromoCodeFutureItemBinding implements ViewBinding {

    private final ConstraintLayout root;

    /**
     * Same view object as root, exposed as a public field.
     */
    public final ConstraintLayout contentLayout;

    public final TextView promoDiscountText;

    public final RoundedImageView promoImageView;

    public final TextView promoSubtitle;

    public final SwitcherComponent promoSwitch;

    public final TextView promoTitle;

    private PromoCodeFutureItemBinding(ConstraintLayout root, ConstraintLayout contentLayout,
            TextView promoDiscountText, RoundedImageView promoImageView, TextView promoSubtitle,
            SwitcherComponent promoSwitch, TextView promoTitle) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.promoDiscountText = promoDiscountText;
        this.promoImageView = promoImageView;
        this.promoSubtitle = promoSubtitle;
        this.promoSwitch = promoSwitch;
        this.promoTitle = promoTitle;
    }

    public static PromoCodeFutureItemBinding bind(View view) {
        // Cast before any lookup, so a root of another type fails with ClassCastException even
        // when all children exist.
        ConstraintLayout contentLayout = (ConstraintLayout) view;

        // Set before each lookup; after a break it names the view that was not found, for example
        // the switch ID when only the switch is absent.
        int id;
        // The first null lookup leaves this block, skipping the remaining lookups and the
        // constructor.
        missingId:  {
            id = R.id.promo_discount_text;
            TextView promoDiscountText = (TextView) ViewBindings.findChildViewById(view, id);
            if (promoDiscountText == null) {
                break missingId;
            }

            id = R.id.promo_image_view;
            RoundedImageView promoImageView = (RoundedImageView) ViewBindings.findChildViewById(view, id);
            if (promoImageView == null) {
                break missingId;
            }

            id = R.id.promo_subtitle;
            TextView promoSubtitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (promoSubtitle == null) {
                break missingId;
            }

            id = R.id.promo_switch;
            SwitcherComponent promoSwitch = (SwitcherComponent) ViewBindings.findChildViewById(view, id);
            if (promoSwitch == null) {
                break missingId;
            }

            id = R.id.promo_title;
            TextView promoTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (promoTitle == null) {
                break missingId;
            }

            // Reached only when all five lookups returned views.
            return new PromoCodeFutureItemBinding((ConstraintLayout) view, contentLayout,
                    promoDiscountText, promoImageView, promoSubtitle, promoSwitch, promoTitle);
        }
        // Turns the remembered numeric ID into its resource name for the exception text.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static PromoCodeFutureItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // false keeps the inflater from attaching; the addView below does it instead, and that
        // call needs a non-null parent.
        View root = inflater.inflate(R.layout.item_promo_code_future, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
