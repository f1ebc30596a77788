package app.notifications.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;

/**
 * Typed view references for notification_card, inflated into the in-app notification card
 * (app.notification.CardNotificationViewProvider.NotificationCardView), which is its parent.
 */
public final class NotificationCardBinding implements ViewBinding {
    public final ImageView icon;
    public final TextView subtitle;
    public final TextView title;
    private final ViewGroup rootView;

    private NotificationCardBinding(ViewGroup rootView, ImageView icon, TextView subtitle, TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates the layout into parent (attached), as a merge-style binding does.
     */
    public static NotificationCardBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        layoutInflater.inflate(R.layout.notification_card, parent);
        return bind(parent);
    }

    /**
     * Throws NullPointerException naming the first id that the view does not hold.
     */
    public static NotificationCardBinding bind(View view) {
        int[] ids = {R.id.icon, R.id.subtitle, R.id.title};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new NotificationCardBinding((ViewGroup) view, (ImageView) views[0], (TextView) views[1], (TextView) views[2]);
    }
}
