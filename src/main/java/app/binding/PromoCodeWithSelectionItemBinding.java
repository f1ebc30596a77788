/*
 * Binds one promo-code row with an image, title, subtitle, discount text and a switch, rooted in a
 * ConstraintLayout that also serves as promoContainer. inflate builds the row layout and passes
 * its root to bind, or a caller binds an existing row view directly. bind resolves the five
 * children in order and throws a NullPointerException naming the first missing id.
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

public final class PromoCodeWithSelectionItemBinding implements ViewBinding {
    /**
     * Not a looked-up child: bind passes the root for both this field and rootView.
     */
    public final ConstraintLayout promoContainer;
    public final TextView promoDiscountText;
    /**
     * Typed as a RoundedImageView from the makeramen library, so the layout must declare that
     * exact view class.
     */
    public final RoundedImageView promoImageView;
    public final TextView promoSubtitle;
    public final SwitcherComponent promoSwitch;
    public final TextView promoTitle;
    private final ConstraintLayout rootView;

    private PromoCodeWithSelectionItemBinding(ConstraintLayout rootView, ConstraintLayout promoContainer, TextView promoDiscountText, RoundedImageView promoImageView, TextView promoSubtitle, SwitcherComponent promoSwitch, TextView promoTitle) {
        this.rootView = rootView;
        this.promoContainer = promoContainer;
        this.promoDiscountText = promoDiscountText;
        this.promoImageView = promoImageView;
        this.promoSubtitle = promoSubtitle;
        this.promoSwitch = promoSwitch;
        this.promoTitle = promoTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflated detached and added to viewGroup only when z is true, so the return value is always
     * the row root. viewGroup must be non-null when z is true.
     */
    public static PromoCodeWithSelectionItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.item_promo_code_with_selection, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static PromoCodeWithSelectionItemBinding bind(View view) {
        // The cast comes before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException before any id is checked.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        // i holds the id being looked up, reported if the view is missing
        int i = R.id.promo_discount_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.promo_discount_text);
        if (textView != null) {
            i = R.id.promo_image_view;
            RoundedImageView roundedImageView = (RoundedImageView) ViewBindings.findChildViewById(view, R.id.promo_image_view);
            if (roundedImageView != null) {
                i = R.id.promo_subtitle;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.promo_subtitle);
                if (textView2 != null) {
                    i = R.id.promo_switch;
                    SwitcherComponent switcherComponent = (SwitcherComponent) ViewBindings.findChildViewById(view, R.id.promo_switch);
                    if (switcherComponent != null) {
                        i = R.id.promo_title;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.promo_title);
                        if (textView3 != null) {
                            // constraintLayout is passed twice because the root doubles as
                            // promoContainer.
                            return new PromoCodeWithSelectionItemBinding(constraintLayout, constraintLayout, textView, roundedImageView, textView2, switcherComponent, textView3);
                        }
                    }
                }
            }
        }
        // For example, if only promo_switch is missing, three lookups succeed and i holds
        // R.id.promo_switch when the exception is built.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
