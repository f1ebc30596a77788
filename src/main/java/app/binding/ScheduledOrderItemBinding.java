/*
 * Binds a scheduled-order row made of address and time texts and an icon, under a ConstraintLayout
 * root that is also the container field. Only bind is offered, so the caller inflates the layout
 * itself. bind looks up the three children in order and throws a NullPointerException naming the
 * first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennomex.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScheduledOrderItemBinding implements ViewBinding {
    public final ConstraintLayout container;
    public final TextView scheduledOrderAddress;
    public final AppCompatImageView scheduledOrderIcon;
    public final TextView scheduledOrderTime;
    private final ConstraintLayout rootView;

    /**
     * rootView and container receive the same object. The two TextView parameters are split by the
     * icon and container, so address and time can be swapped by a call-site reordering without a
     * compile error.
     */
    private ScheduledOrderItemBinding(ConstraintLayout rootView, TextView scheduledOrderAddress, AppCompatImageView scheduledOrderIcon, ConstraintLayout container, TextView scheduledOrderTime) {
        this.rootView = rootView;
        this.scheduledOrderAddress = scheduledOrderAddress;
        this.scheduledOrderIcon = scheduledOrderIcon;
        this.container = container;
        this.scheduledOrderTime = scheduledOrderTime;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ScheduledOrderItemBinding bind(View view) {
        // i holds the id being looked up, reported if the view is missing
        int i = R.id.scheduled_order_address;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.scheduled_order_address);
        if (textView != null) {
            i = R.id.scheduled_order_icon;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.scheduled_order_icon);
            if (appCompatImageView != null) {
                // The cast runs only after the address and icon are found, so a wrong root type
                // fails here with ClassCastException rather than the missing-view message.
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                i = R.id.scheduled_order_time;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.scheduled_order_time);
                if (textView2 != null) {
                    return new ScheduledOrderItemBinding(constraintLayout, textView, appCompatImageView, constraintLayout, textView2);
                }
            }
        }
        // For example, a row lacking only scheduled_order_time passes two checks and reports
        // R.id.scheduled_order_time.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
