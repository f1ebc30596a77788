/*
 * Inflates a row with an icon and a text, and fills both once from XML attributes. Both values are
 * read from the styled attributes and copied into locals. The TypedArray is then recycled, and
 * only after that are the locals applied to the views. No setters exist, so the row's content is
 * fixed after construction.
 */
package com.vk.auth.ui.migration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import shared.sdk.auth.res.LayoutIds;
import shared.sdk.auth.res.Layouts;
import shared.sdk.auth.res.Styleables;

public final class VkMigrationItemView extends LinearLayout {

    public VkMigrationItemView(Context context, AttributeSet attrs, int defStyleAttr, int i, DefaultConstructorMarker c) {
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr);
    }

    public VkMigrationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(Layouts.vk_migration_item_layout, this, true);

        ImageView icon = findViewById(LayoutIds.icon);
        TextView text = findViewById(LayoutIds.text);

        // Both values are read before recycle, because the array must not be used after it is
        // recycled. A missing attribute yields null, so the icon is cleared and the text is shown
        // empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.VkMigrationItemView, defStyleAttr, 0);
        Drawable iconDrawable;
        CharSequence textTV;
        try {
            iconDrawable = typedArray.getDrawable(Styleables.VkMigrationItemView_vk_icon);
            textTV = typedArray.getText(Styleables.VkMigrationItemView_vk_text);
        } finally {
            typedArray.recycle();
        }

        icon.setImageDrawable(iconDrawable);
        text.setText(textTV);
    }

    public VkMigrationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

}
