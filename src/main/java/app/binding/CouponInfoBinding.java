/*
 * Inflates or wraps the coupon sheet layout and resolves ten child views by id into typed public
 * fields, keeping the LinearLayout root private behind getRoot. inflate builds the view tree and
 * hands it to bind, which does every lookup and cast, so a binding exists only once all ten ids
 * were found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import com.zennomex.R;
import com.zennomex.core.ui.blurview.view.BlurView;
import com.zennomex.designsystem.switcher.SwitcherComponent;
import com.zennomex.ui.view.InfoListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed view references for fragment_coupon_info_sheet, the promo code details sheet of
 * coupon.info.CouponInfoFragment.
 */
public final class CouponInfoBinding implements ViewBinding {
    public final TextView activeText;
    public final BlurView blurView;
    public final LinearLayout buttons;
    public final AppCompatImageView couponBackground;
    public final TextView couponConditionsLabel;
    public final InfoListView couponConditionsList;
    public final LinearLayout enableDisableContainer;
    public final NestedScrollView scrollView;
    public final SwitcherComponent switchButton;
    public final View switcherSeparator;
    /**
     * Never looked up by id; it is the view passed to bind, cast to LinearLayout.
     */
    private final LinearLayout rootView;

    private CouponInfoBinding(LinearLayout rootView, TextView activeText, BlurView blurView, LinearLayout buttons,
            AppCompatImageView couponBackground, TextView couponConditionsLabel, InfoListView couponConditionsList,
            LinearLayout enableDisableContainer, NestedScrollView scrollView, SwitcherComponent switchButton,
            View switcherSeparator) {
        this.rootView = rootView;
        this.activeText = activeText;
        this.blurView = blurView;
        this.buttons = buttons;
        this.couponBackground = couponBackground;
        this.couponConditionsLabel = couponConditionsLabel;
        this.couponConditionsList = couponConditionsList;
        this.enableDisableContainer = enableDisableContainer;
        this.scrollView = scrollView;
        this.switchButton = switchButton;
        this.switcherSeparator = switcherSeparator;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflation never attaches, so viewGroup only supplies layout params; when attachToParent is
     * true viewGroup must be non-null or addView throws.
     */
    public static CouponInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.fragment_coupon_info_sheet, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Throws NullPointerException naming the first id that the view does not hold.
     */
    public static CouponInfoBinding bind(View view) {
        // Array order must match the casts in the constructor call below: index 0 active_text
        // becomes a TextView, and so on through index 9 switcher_separator, which stays a plain
        // View. Reordering one side without the other gives a ClassCastException or a view in the
        // wrong field.
        int[] ids = {R.id.active_text, R.id.blur_view, R.id.buttons, R.id.coupon_background, R.id.coupon_conditions_label,
                R.id.coupon_conditions_list, R.id.enable_disable_container, R.id.scroll_view, R.id.switch_button,
                R.id.switcher_separator};
        View[] views = new View[ids.length];
        // Stops at the first null, so with both scroll_view and switch_button missing only
        // scroll_view is named.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The root cast runs only after all ten children are found; a root that is not a
        // LinearLayout then throws ClassCastException rather than the missing-view error.
        return new CouponInfoBinding((LinearLayout) view, (TextView) views[0], (BlurView) views[1], (LinearLayout) views[2],
                (AppCompatImageView) views[3], (TextView) views[4], (InfoListView) views[5], (LinearLayout) views[6],
                (NestedScrollView) views[7], (SwitcherComponent) views[8], views[9]);
    }
}
