/*
 * Holds typed references to the views of the loyalty_program_profile layout. inflate builds the
 * view tree and hands it to bind. bind looks up each required child by id, fails on the first one
 * missing, and casts the results into the fields. The LinearLayout root is kept separately and
 * returned by getRoot.
 */
package app.loyalty.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zennomex.R;
import com.zennomex.designsystem.cells.IconCellComponent;
import com.zennomex.feature.loyaltyprogram.ui.view.LoyaltyProgramProfileBannerView;
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.view.CustomNestedScrollView;

/**
 * Typed view references for loyalty_program_profile, the loyalty profile curtain of
 * app.loyalty.LoyaltyProgramProfileFragment2.
 */
public final class LoyaltyProgramProfileBinding implements ViewBinding {
    public final LoyaltyProgramProfileBannerView banner;
    public final ConstraintLayout constraintContainer;
    public final ViewPager2 loyaltyProgramNewProfilePager;
    public final LinearLayout loyaltyProgramTabContainer;
    public final CustomNestedScrollView scrollView;
    public final IconCellComponent titleComponent;
    /**
     * The layout's root; bind casts the passed view to LinearLayout, so binding a view of any
     * other type throws ClassCastException.
     */
    private final LinearLayout rootView;

    private LoyaltyProgramProfileBinding(LinearLayout rootView, LoyaltyProgramProfileBannerView banner,
            ConstraintLayout constraintContainer, ViewPager2 loyaltyProgramNewProfilePager,
            LinearLayout loyaltyProgramTabContainer, CustomNestedScrollView scrollView, IconCellComponent titleComponent) {
        this.rootView = rootView;
        this.banner = banner;
        this.constraintContainer = constraintContainer;
        this.loyaltyProgramNewProfilePager = loyaltyProgramNewProfilePager;
        this.loyaltyProgramTabContainer = loyaltyProgramTabContainer;
        this.scrollView = scrollView;
        this.titleComponent = titleComponent;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * When attachToParent is true, viewGroup must be non-null, because addView is called on it.
     */
    public static LoyaltyProgramProfileBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false, so the inflater returns the layout root itself rather
        // than the parent, which is what bind needs.
        View inflate = layoutInflater.inflate(R.layout.loyalty_program_profile, viewGroup, false);
        // Attaching by hand keeps the returned view as the layout root while still adding it to
        // the parent when asked.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Throws NullPointerException naming the first id that the view does not hold.
     */
    public static LoyaltyProgramProfileBinding bind(View view) {
        // Order matters: views[i] is cast by position in the constructor call below, so an id
        // added here needs a matching cast at the same index.
        int[] ids = {R.id.banner, R.id.constraint_container, R.id.loyalty_program_new_profile_pager,
                R.id.loyalty_program_tab_container, R.id.scroll_view, R.id.title_component};
        View[] views = new View[ids.length];
        // The loop stops at the first null, so only that id is reported even when several views
        // are missing.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the numeric id into its package:type/entry name for the
                // message.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new LoyaltyProgramProfileBinding((LinearLayout) view, (LoyaltyProgramProfileBannerView) views[0],
                (ConstraintLayout) views[1], (ViewPager2) views[2], (LinearLayout) views[3],
                (CustomNestedScrollView) views[4], (IconCellComponent) views[5]);
    }
}
