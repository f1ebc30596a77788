/*
 * Backs a screen where the user types a password twice. It seeds both strings from the screen
 * arguments, keeps them as the user edits, and checks them on submit. The password must first
 * reach the configured minimum length and then match the repeat. A passing password is saved with
 * the session id and the step handler is told the screen succeeded. Each failure shows an error on
 * the view, records a stats event, and reports a screen error with its own exception type.
 */
package com.vk.auth.enterpassword;

import com.vk.auth.main.AuthStep;

import common.lib.auth.presenter.BasePresenter;
import common.lib.stats.events.AuthEvents;
import kotlin.jvm.internal.Intrinsics;

public class EnterPasswordPresenter extends BasePresenter<EnterPasswordView> {
   private String password;
   private String repeatPassword;

   /**
    * Both fields start from the argument password, or the empty string when it is absent, so a
    * prefilled password already counts as repeated and can pass the equality check untouched.
    */
   public EnterPasswordPresenter() {
      String initialPassword = this.getArguments().getPassword();
      if (initialPassword == null) {
         initialPassword = "";
      }

      this.password = initialPassword;
      this.repeatPassword = initialPassword;
   }

   // Pushes the current passwords to the view only when asked to
   private final void updateView(boolean shouldUpdate) {
      if (shouldUpdate) {
         EnterPasswordView view = this.getView();
         if (view != null) {
            view.showPasswords(this.password, this.repeatPassword);
         }
      }

   }

   @Override
   public void attachView(EnterPasswordView view) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      super.attachView(view);
      // Passing true pushes the current pair, including the seeded values, to the view on every
      // attach.
      this.updateView(true);
      final String login = this.getArguments().getLogin();
      // The handler is notified only when a login exists; the flag tells it whether the arguments
      // also carry a profile.
      if (login != null) {
         this.getAuthStepHandler().onPasswordScreenOpened(login, this.getArguments().getProfile() != null);
      }

   }

   @Override
   public AuthStep.Screen getAuthStep() {
      return AuthStep.Screen.PASSWORD;
   }

   public final void setPassword(String value) {
      Intrinsics.checkParameterIsNotNull(value, "value");
      // The edit is stored but the view is not refreshed, because updateView ignores false.
      this.password = value;
      this.updateView(false);
   }

   public final void setRepeatPassword(String value) {
      Intrinsics.checkParameterIsNotNull(value, "value");
      this.repeatPassword = value;
      this.updateView(false);
   }

   public final void submit() {
      EnterPasswordView view;
      // The length check runs before equality, so with a minimum of 6, "abc" and "abd" yield only
      // the too-short error.
      if (this.password.length() < this.getConfig().getMinPasswordLength()) {
         view = this.getView();
         if (view != null) {
            view.showPasswordTooShortError(this.getConfig().getMinPasswordLength());
         }

         AuthEvents.INSTANCE.onPasswordError();
         this.getAuthStepHandler().onScreenError(this.getAuthStep(), new EnterPasswordPresenter.PasswordIsTooShortException(this.getConfig().getMinPasswordLength()));
      } else if (!Intrinsics.areEqual(this.password, this.repeatPassword)) {
         view = this.getView();
         if (view != null) {
            view.showPasswordsNotEqualError();
         }

         AuthEvents.INSTANCE.onPasswordError();
         this.getAuthStepHandler().onScreenError(this.getAuthStep(), new EnterPasswordPresenter.PasswordEqualityException());
      } else {
         this.getPasswordInteractor().savePassword(this.password, this.getSid());
         this.getAuthStepHandler().onScreenSuccess(this.getAuthStep());
      }
   }

   public static final class PasswordEqualityException extends IllegalStateException {
   }

   public static final class PasswordIsTooShortException extends IllegalStateException {
      public PasswordIsTooShortException(int minLength) {
      }
   }
}
