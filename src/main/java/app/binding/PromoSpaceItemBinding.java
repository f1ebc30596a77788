/*
 * Wraps a layout whose root is the only bound view, exposed both through getRoot and as
 * promoSpace, so bind performs no id lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennomex.R;

import androidx.viewbinding.ViewBinding;

public final class PromoSpaceItemBinding implements ViewBinding {
    public final View promoSpace;
    private final View rootView;

    private PromoSpaceItemBinding(View view, View view2) {
        this.rootView = view;
        this.promoSpace = view2;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    public static PromoSpaceItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.item_promo_space, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Null is the only failure case here, reported with the message rootView; any non-null view of
     * any type is accepted.
     */
    public static PromoSpaceItemBinding bind(View view) {
        if (view != null) {
            return new PromoSpaceItemBinding(view, view);
        }
        throw new NullPointerException("rootView");
    }
}
