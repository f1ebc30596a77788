/*
 * Builds the migration screen. It first wraps the incoming context and checks that AuthLib is
 * initialized, and only then inflates the layout. The container around the fast-login view gets a
 * card background tinted with the theme's modal card color. The wrapped context returned by
 * getContext is used both to load the drawable and to resolve the color.
 */
package com.vk.auth.ui.migration;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.vk.auth.ui.fastlogin.VkFastLoginView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import shared.sdk.auth.res.Attrs;
import shared.sdk.auth.res.Drawables;
import shared.sdk.auth.res.LayoutIds;
import shared.sdk.auth.res.Layouts;
import shared.sdk.client.api.AuthLib;
import shared.sdk.themes.ThemeColors;
import shared.sdk.views.utils.ContextUtils;

public final class VkMigrationView extends LinearLayout {

    public VkMigrationView(Context context, AttributeSet attrs, int defStyleAttr, int i, DefaultConstructorMarker c) {
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr);
    }

    public VkMigrationView(Context ctx, AttributeSet attributeSet, int defStyleAttr) {
        super(ContextUtils.wrap(ctx), attributeSet, defStyleAttr);

        // Runs before inflation, so the check comes before any child view is built.
        AuthLib.Companion.checkInitialized();
        LayoutInflater.from(getContext()).inflate(Layouts.vk_migration_layout, this, true);

        View loginView = findViewById(LayoutIds.fast_login_view);
        VkFastLoginView fastLoginView = (VkFastLoginView) loginView;

        View fastLoginViewContainer = findViewById(LayoutIds.fast_login_view_container);
        Drawable drawable = ContextCompat.getDrawable(getContext(), Drawables.vk_bg_card_elevation16_top);
        if (drawable != null) {
            // mutate gives this drawable its own state, so the color filter does not affect other
            // users of the same resource. MULTIPLY multiplies the drawable's colors by the
            // resolved theme color.
            drawable.mutate();
            Context context = getContext();
            int color = ThemeColors.resolveColor(context, Attrs.vk_modal_card_background);
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        // If the drawable could not be loaded, null is passed and the container has no background.
        fastLoginViewContainer.setBackground(drawable);
    }

    public VkMigrationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }
}
