/*
 * Transparent activity that starts a password check for a hash passed in its launch intent.
 * Companion.start stores the hash under "extra_hash", and startAuth reads it back and calls
 * AuthPresenter.askPassword. openAuthScreen moves on to the VK UI auth screen. Opening and closing
 * both suppress the transition animation, and closing is put off by 150 ms.
 */
package com.vk.auth.ui.askpassword;

import android.content.Intent;
import android.os.Handler;

import com.vk.auth.main.AuthPresenter;
import com.vk.auth.main.VkClientAuthActivity;
import com.vk.auth.vkui.AuthVkUiActivity;
import com.vk.auth.vkui.screens.AuthVkUiScreen;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import sdk.superapp.api.bridges.SuperappTheme;
import sdk.superapp.auth.theme.StyleRes;

public final class VkAskPasswordActivity extends VkClientAuthActivity implements AskPasswordView {
    public static final Companion Companion = new Companion(null);
    
    @Override
    protected void onPreInit() {
    }
    
    public static final void callSuperFinish(com.vk.auth.ui.askpassword.VkAskPasswordActivity activity) {
        activity.finishActivity();
    }
    
    @Override
    public int getThemeResId() {
        // Picks the dark transparent style only when the shared Superapp theme settings report
        // dark mode, and the light one otherwise.
        return !SuperappTheme.getThemeSettings().isDarkTheme() ? StyleRes.VkSuperappkit_Light_Transparent : StyleRes.VkSuperappkit_Dark_Transparent;
    }
    
    @Override
    protected void startAuth() {
        AuthPresenter presenter = getAuthComponent().getPresenter();
        String hash = getIntent().getStringExtra("extra_hash");
        // If the extra is missing, Intrinsics.throwNpe throws a NullPointerException and
        // askPassword is never called.
        if (hash != null)
            presenter.askPassword(hash);
        else
            Intrinsics.throwNpe();
    }
    
    @Override
    public void openAuthScreen() {
        AuthVkUiActivity.Companion.start(this, AuthVkUiScreen.class, AuthVkUiScreen.Companion.createArgs(null, null));
    }
    
    @Override
    public void finish() {
        // Finish after a short delay, without a transition animation
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Goes through callSuperFinish to reach super.finish(), because calling finish()
                // here would re-enter this override and post another delayed finish every time.
                VkAskPasswordActivity.callSuperFinish(VkAskPasswordActivity.this);
                VkAskPasswordActivity.this.overridePendingTransition(0, 0);
            }
        }, 150L);
    }
    
    @Override
    protected void onCreateInternal(android.os.Bundle savedInstanceState) {
        // Called before super.onCreateInternal, so the entering transition is replaced by no
        // animation.
        overridePendingTransition(0, 0);
        super.onCreateInternal(savedInstanceState);
    }
    
    private final void finishActivity() {
        super.finish();
    }
    
    public static final class Companion {
        public final void start(android.content.Context context, java.lang.String extendHash) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(extendHash, "extendHash");
            Intent intent = new Intent(context, com.vk.auth.ui.askpassword.VkAskPasswordActivity.class);
            intent.addFlags(268435456);
            // Uses the same key that startAuth reads, so the hash reaches askPassword unchanged.
            intent.putExtra("extra_hash", extendHash);
            context.startActivity(intent);
        }
        
        private Companion() {
            super();
        }
        
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
