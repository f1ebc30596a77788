/*
 * Builds the vertical header shown above the fast-login UI from an inflated layout. The
 * constructor keeps references to the logo and the services text, and reads one styled attribute
 * that can hide the logo. It then wires two click targets, each of which opens a different web
 * page through openUrl. Callers can later toggle the services text and the logo with the two
 * setters.
 */
package com.vk.auth.ui.fastlogin;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

import shared.sdk.auth.res.LayoutIds;
import shared.sdk.auth.res.Layouts;
import shared.sdk.auth.res.Styleables;

public final class VkConnectInfoHeader extends LinearLayout {
    private final ImageView logo;
    private final View servicesText;


    public VkConnectInfoHeader(Context context, AttributeSet attrs, int defStyleAttr, int i, DefaultConstructorMarker c) {
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr);
    }

    public VkConnectInfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setGravity(17);
        // Children cannot take focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutInflater.from(context).inflate(Layouts.vk_connect_info_header_layout, this, true);

        View logoView = findViewById(LayoutIds.logo);
        this.logo = (ImageView) logoView;
        findViewById(LayoutIds.expand_indicator);
        View servicesTextView = findViewById(LayoutIds.services_text);
        this.servicesText = servicesTextView;
        // The attribute defaults to false, so the logo stays visible unless the flag is set. The
        // recycle call sits in finally, so the array is released even if reading it throws. This
        // must run after logo is assigned, because the setter reads it.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.VkConnectInfoHeader, defStyleAttr, 0);
        try {
            setVkConnectLogoVisible(!typedArray.getBoolean(Styleables.VkConnectInfoHeader_vk_hide_vk_connect_logo, false));
        } finally {
            typedArray.recycle();
        }

        // A tap on the header, but not on the logo, opens the first page.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                openUrl(VkConnectInfoHeader.this, "https://login.example/promo");
            }
        });
        // Taps on the logo go to this listener rather than the header's.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                openUrl(VkConnectInfoHeader.this, "https://login.example/terms");
            }
        });
    }

    public VkConnectInfoHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public static final void openUrl(VkConnectInfoHeader header, String url) {
        // An ACTION_VIEW intent lets whatever app handles the link open it. Any exception from
        // startActivity, such as ActivityNotFoundException when nothing can handle the link, is
        // ignored, so the tap then does nothing visible.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        try {
            header.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public final ImageView getLogo$vkconnect_release() {
        return this.logo;
    }

    /**
     * Takes a View visibility constant and passes it on unchanged.
     */
    public final void setServicesInfoVisibility(int visibility) {
        this.servicesText.setVisibility(visibility);
    }

    public final void setVkConnectLogoVisible(boolean visible) {
        this.logo.setVisibility(visible ? VISIBLE : GONE);
    }
}
