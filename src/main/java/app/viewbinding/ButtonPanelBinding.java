/*
 * Binds the button panel layout to typed fields. inflate inflates ResLayouts.buttonPanel, adds it
 * to the parent when asked, and hands the root to bind. bind can also be called directly on a view
 * that is already inflated; it looks up the title, both ButtonComponent buttons and the subtitle
 * by id. Every lookup must succeed, in that order, or bind throws an exception naming the first
 * missing id. The root itself must be a LinearLayout.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.designsystem.button.ButtonComponent;

import app.resids.CommonIds;
import app.resids.ResLayouts;

public final class ButtonPanelBinding implements ViewBinding {

    @NonNull
    private final LinearLayout panelLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ButtonComponent primaryButton;

    @NonNull
    public final ButtonComponent secondaryButton;

    @NonNull
    public final TextView subtitleView;

    private ButtonPanelBinding(
            @NonNull LinearLayout panelLayout,
            @NonNull TextView titleView,
            @NonNull ButtonComponent primaryButton,
            @NonNull ButtonComponent secondaryButton,
            @NonNull TextView subtitleView
    ) {
        this.panelLayout = panelLayout;
        this.titleView = titleView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.subtitleView = subtitleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return panelLayout;
    }

    @NonNull
    public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false, so it supplies layout params without
        // attaching. Attaching is done by hand in the next step, so a null parent works only when
        // attachToParent is false; otherwise addView is called on null and throws.
        View root = inflater.inflate(ResLayouts.buttonPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static ButtonPanelBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup. When a lookup returns null, id still holds that
        // view's id for the error message below, and the later lookups are skipped.
        int id = CommonIds.title;
        TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
            id = CommonIds.primaryButton;
            ButtonComponent primaryButton = (ButtonComponent) ViewBindings.findChildViewById(rootView, id);
            if (primaryButton != null) {
                id = CommonIds.secondaryButton;
                ButtonComponent secondaryButton = (ButtonComponent) ViewBindings.findChildViewById(rootView, id);
                if (secondaryButton != null) {
                    id = CommonIds.subtitle;
                    TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (subtitleView != null) {
                        // The cast throws ClassCastException if the layout's root is not a
                        // LinearLayout.
                        LinearLayout panelLayout = (LinearLayout) rootView;
                        return new ButtonPanelBinding(panelLayout, titleView, primaryButton, secondaryButton, subtitleView);
                    }
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
