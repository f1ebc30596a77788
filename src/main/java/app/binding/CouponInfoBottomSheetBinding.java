/*
 * Holds typed references to the sixteen child views of the coupon-info bottom sheet layout, so
 * callers avoid repeated id lookups. Callers either call inflate, which builds the layout and
 * hands its root to bind, or call bind directly on a view inflated elsewhere. bind looks up each
 * required child in a fixed order and constructs the binding only when every lookup succeeds. The
 * first child it cannot find aborts the whole call with a NullPointerException naming that child's
 * resource. The binding keeps no state beyond these final references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.zennomex.R;
import com.zennomex.core.ui.blurview.view.BlurView;
import com.zennomex.designsystem.switcher.SwitcherComponent;
import com.zennomex.ui.view.InfoListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CouponInfoBottomSheetBinding implements ViewBinding {
    /**
     * Bound from the view with id blur_ancor, so the field name and the resource id differ; search
     * for both when tracing this view.
     */
    public final View blurAnchor;
    public final BlurView blurView;
    public final CardView contentLayout;
    public final NestedScrollView contentScroll;
    public final AppCompatImageView couponBackground;
    public final TextView couponConditionsLabel;
    public final InfoListView couponConditionsList;
    public final ConstraintLayout couponContainer;
    public final View dragView;
    public final LinearLayout enableDisableContainer;
    public final TextView enableDisableLabel;
    public final Guideline endVerticalGuideline;
    public final View freezeView;
    public final Guideline startVerticalGuideline;
    public final SwitcherComponent switchButton;
    public final View switcherSeparator;
    /**
     * Exposed through getRoot; bind casts the passed view to FrameLayout, so the layout's top
     * element must be a FrameLayout.
     */
    private final FrameLayout rootView;

    /**
     * Private, so instances come only from bind, which passes only non-null views. Four parameters
     * are plain View and two are Guideline, so a reordering here would still compile but attach
     * the wrong views to the fields.
     */
    private CouponInfoBottomSheetBinding(FrameLayout frameLayout, View view, BlurView blurView, CardView cardView, NestedScrollView nestedScrollView, AppCompatImageView appCompatImageView, TextView textView, InfoListView infoListView, ConstraintLayout constraintLayout, View view2, LinearLayout linearLayout, TextView textView2, Guideline guideline, View view3, Guideline guideline2, SwitcherComponent switcherComponent, View view4) {
        this.rootView = frameLayout;
        this.blurAnchor = view;
        this.blurView = blurView;
        this.contentLayout = cardView;
        this.contentScroll = nestedScrollView;
        this.couponBackground = appCompatImageView;
        this.couponConditionsLabel = textView;
        this.couponConditionsList = infoListView;
        this.couponContainer = constraintLayout;
        this.dragView = view2;
        this.enableDisableContainer = linearLayout;
        this.enableDisableLabel = textView2;
        this.endVerticalGuideline = guideline;
        this.freezeView = view3;
        this.startVerticalGuideline = guideline2;
        this.switchButton = switcherComponent;
        this.switcherSeparator = view4;
    }

    /**
     * Narrows ViewBinding's return type to FrameLayout, so callers can use frame-specific methods
     * without a cast.
     */
    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with attachToRoot false and then adds the view by hand, so the method returns the
     * layout's own root rather than the parent, while viewGroup still supplies layout params. When
     * z is true, viewGroup must be non-null because addView is called on it.
     */
    public static CouponInfoBottomSheetBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_bs_coupon_info, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns a binding only when all sixteen lookups succeed; any failed check falls through the
     * nested ifs to the throw at the end.
     */
    public static CouponInfoBottomSheetBinding bind(View view) {
        // Declared up front because they are assigned inside if conditions further down rather
        // than in statements of their own.
        View dragView;
        View freezeView;
        // i holds the id being looked up, reported if the view is missing
        int i = R.id.blur_ancor;
        // findChildViewById searches below the given root, so the root itself never matches one of
        // these ids.
        View blurAnchor = ViewBindings.findChildViewById(view, R.id.blur_ancor);
        if (blurAnchor != null) {
            i = R.id.blur_view;
            BlurView blurView = (BlurView) ViewBindings.findChildViewById(view, R.id.blur_view);
            if (blurView != null) {
                i = R.id.content_layout;
                CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.content_layout);
                if (cardView != null) {
                    i = R.id.content_scroll;
                    NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, R.id.content_scroll);
                    if (nestedScrollView != null) {
                        i = R.id.coupon_background;
                        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.coupon_background);
                        if (appCompatImageView != null) {
                            i = R.id.coupon_conditions_label;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.coupon_conditions_label);
                            if (textView != null) {
                                i = R.id.coupon_conditions_list;
                                InfoListView infoListView = (InfoListView) ViewBindings.findChildViewById(view, R.id.coupon_conditions_list);
                                if (infoListView != null) {
                                    i = R.id.coupon_container;
                                    ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.coupon_container);
                                    // Two checks share one condition. If coupon_container is
                                    // missing, the && stops before i is reassigned, so the error
                                    // names coupon_container. Only when that view is found does i
                                    // become drag_view before the second lookup runs.
                                    if (constraintLayout != null && (dragView = ViewBindings.findChildViewById(view, (i = R.id.drag_view))) != null) {
                                        i = R.id.enable_disable_container;
                                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.enable_disable_container);
                                        if (linearLayout != null) {
                                            i = R.id.enable_disable_label;
                                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.enable_disable_label);
                                            if (textView2 != null) {
                                                i = R.id.end_vertical_guideline;
                                                Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, R.id.end_vertical_guideline);
                                                // Same pattern as the coupon_container check: a
                                                // missing end_vertical_guideline leaves i on that
                                                // id, while a missing freeze_view reports
                                                // freeze_view.
                                                if (guideline != null && (freezeView = ViewBindings.findChildViewById(view, (i = R.id.freeze_view))) != null) {
                                                    i = R.id.start_vertical_guideline;
                                                    Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(view, R.id.start_vertical_guideline);
                                                    if (guideline2 != null) {
                                                        i = R.id.switch_button;
                                                        SwitcherComponent switcherComponent = (SwitcherComponent) ViewBindings.findChildViewById(view, R.id.switch_button);
                                                        if (switcherComponent != null) {
                                                            i = R.id.switcher_separator;
                                                            View switcherSeparator = ViewBindings.findChildViewById(view, R.id.switcher_separator);
                                                            if (switcherSeparator != null) {
                                                                // The cast to FrameLayout happens only here, after
                                                                // every lookup has succeeded. A root of another type
                                                                // therefore passes all checks and then fails with
                                                                // ClassCastException instead of the missing-view
                                                                // message.
                                                                return new CouponInfoBottomSheetBinding((FrameLayout) view, blurAnchor, blurView, cardView, nestedScrollView, appCompatImageView, textView, infoListView, constraintLayout, dragView, linearLayout, textView2, guideline, freezeView, guideline2, switcherComponent, switcherSeparator);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from whichever check failed. For example, if only switch_button is absent, i was
        // last set to R.id.switch_button, and getResourceName turns it into its full
        // package:type/name string for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
