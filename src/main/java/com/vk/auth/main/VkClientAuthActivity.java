/*
 * Hosts the authentication flow and picks its first screen from the launching intent.
 * readIntentExtras copies the phone, sid and libverify extras into fields, and startAuth depends
 * on them. With no sid, startAuth opens login. With a sid and libverify set, it opens the
 * libverify check, and otherwise the SMS check. The listener finishes the activity once auth
 * succeeds and leaves sign-up and cancel to the default implementations. IntentBuilder writes the
 * same extra keys the activity reads, plus a disableEnterPhone flag that only isEnterPhoneDisabled
 * reads back.
 */
package com.vk.auth.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.vk.auth.api.models.AuthResult;

import common.lib.auth.BaseAuthActivity;
import common.lib.auth.PhoneRouter;
import common.lib.superapp.theme.SuperappTheme;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class VkClientAuthActivity extends BaseAuthActivity<AuthHost> {
   /**
    * The no-argument constructor is private, so this shared instance is built through the public
    * marker-taking constructor.
    */
   public static final VkClientAuthActivity.IntentBuilder intentBuilder = new VkClientAuthActivity.IntentBuilder(null);
   private final AuthListener authListener;
   private boolean libVerify;
   private String phone;
   private String sid;

   public VkClientAuthActivity() {
      // Only onAuth does work of its own: the activity closes after a successful auth, while
      // sign-up and cancel go to DefaultImpls.
      this.authListener = new AuthListener() {
         @Override
         public void onSignUp(int code, SignUpData signUpData) {
            Intrinsics.checkParameterIsNotNull(signUpData, "signUpData");
            AuthListener.DefaultImpls.onSignUp(this, code, signUpData);
         }

         @Override
         public void onCancel() {
            AuthListener.DefaultImpls.onCancel(this);
         }

         @Override
         public void onAuth(AuthResult authResult) {
            Intrinsics.checkParameterIsNotNull(authResult, "authResult");
            VkClientAuthActivity.this.finish();
         }
      };
   }

   @Override
   protected final AuthListener getAuthListener() {
      return this.authListener;
   }

   @Override
   public int getThemeResId() {
      // The theme resource comes from the superapp theme provider for the current theme, so the
      // screen follows the app-wide theme.
      return SuperappTheme.getProvider().getAuthTheme(SuperappTheme.getCurrentTheme());
   }

   @Override
   protected AuthHost createHost(Bundle savedState, int containerId) {
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
      Intent intent = this.getIntent();
      return new AuthHost(this, fragmentManager, containerId, savedState, intent, null, 32, null);
   }

   @Override
   protected void readIntentExtras() {
      // The base extras are read first. Each field here then falls back to null, or false for
      // libVerify, when there is no intent or the extra is missing.
      super.readIntentExtras();
      Intent intent = this.getIntent();
      String value;
      if (intent != null) {
         value = intent.getStringExtra("phone");
      } else {
         value = null;
      }

      this.phone = value;
      intent = this.getIntent();
      if (intent != null) {
         value = intent.getStringExtra("sid");
      } else {
         value = null;
      }

      this.sid = value;
      intent = this.getIntent();
      boolean libVerify;
      if (intent != null) {
         libVerify = intent.getBooleanExtra("libverify", false);
      } else {
         libVerify = false;
      }

      this.libVerify = libVerify;
   }

   @Override
   protected void startAuth() {
      // The host router is cast to DefaultAuthRouter, so a host built with another router type
      // fails here with ClassCastException.
      PhoneRouter router = (DefaultAuthRouter) this.getHost().getRouter();
      String sid = this.sid;
      // The sid alone decides between login and a code check, and the phone is only read once a
      // sid is present.
      if (sid == null) {
         this.getHost().getLoginRouter().openLogin();
      } else if (this.libVerify) {
         String phone = this.phone;
         // A sid without a phone is a broken precondition: for example, an intent carrying only
         // "sid" throws a NullPointerException here before any screen opens.
         if (phone == null) {
            Intrinsics.throwNpe();
         }

         router.openLibverifyCheck(phone, sid);
      } else {
         String phone = this.phone;
         if (phone == null) {
            Intrinsics.throwNpe();
         }

         router.openSmsCheck(phone, sid);
      }

   }

   public static final class IntentBuilder {
      private IntentBuilder() {
      }

      public IntentBuilder(DefaultConstructorMarker marker) {
         this();
      }

      // Default-argument bridge: bit 32 of the mask makes disableEnterPhoneScreen default to true
      public static Intent createAuthIntent$default(VkClientAuthActivity.IntentBuilder builder, Context context, Class clazz, String phoneWithCode, String sid, boolean libVerify, boolean disableEnterPhoneScreen, int mask, Object unused) {
         if ((mask & 32) != 0) {
            disableEnterPhoneScreen = true;
         }

         return builder.createAuthIntent(context, clazz, phoneWithCode, sid, libVerify, disableEnterPhoneScreen);
      }

      public final <T extends VkClientAuthActivity> Intent createAuthIntent(Context context, Class<T> clazz, String phoneWithCode, String sid, boolean libVerify, boolean disableEnterPhoneScreen) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(clazz, "clazz");
         Intrinsics.checkParameterIsNotNull(phoneWithCode, "phoneWithCode");
         Intrinsics.checkParameterIsNotNull(sid, "sid");
         // The "phone", "sid" and "libverify" keys must match readIntentExtras.
         // "disableEnterPhone" is read back only by isEnterPhoneDisabled.
         Intent intent = (new Intent(context, clazz)).putExtra("phone", phoneWithCode).putExtra("sid", sid).putExtra("libverify", libVerify).putExtra("disableEnterPhone", disableEnterPhoneScreen);
         Intrinsics.checkExpressionValueIsNotNull(intent, "Intent(context, clazz)\n \u2026 disableEnterPhoneScreen)");
         return intent;
      }

      public final <T extends VkClientAuthActivity> Intent createIntent(Context context, Class<T> clazz) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(clazz, "clazz");
         // An intent without extras leaves sid null, so startAuth opens the login screen.
         return new Intent(context, clazz);
      }

      public final boolean isEnterPhoneDisabled(Intent intent) {
         // A null intent or a missing extra both give false, so the enter-phone screen stays
         // enabled by default.
         boolean disabled = false;
         if (intent != null) {
            disabled = intent.getBooleanExtra("disableEnterPhone", false);
         }

         return disabled;
      }
   }
}
