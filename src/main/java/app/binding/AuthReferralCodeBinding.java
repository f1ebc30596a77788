/*
 * Typed view holder for the fragment_auth_referral_code layout, backed by a ConstraintLayout root.
 * inflate creates the views and hands them to bind, which resolves six required children in order
 * and throws on the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennomex.R;
import com.zennomex.designsystem.appbar.SimpleAppBarComponent;
import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.ui.view.edittext.AuthCodeEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AuthReferralCodeBinding implements ViewBinding {

  public final SimpleAppBarComponent appBar;

  public final ButtonComponent noCodeButton;

  public final TextView codeErrorText;

  public final AuthCodeEditText codeInput;

  /**
   * Refers to the same ConstraintLayout as root; bind assigns the cast rootView to both.
   */
  public final ConstraintLayout rootLayout;

  public final TextView subtitle;

  public final TextView title;

  private final ConstraintLayout root;

  /**
   * Reached only through bind after each lookup has succeeded, so every field is non-null.
   */
  private AuthReferralCodeBinding(ConstraintLayout root, SimpleAppBarComponent appBar,
      ButtonComponent noCodeButton, TextView codeErrorText, AuthCodeEditText codeInput,
      ConstraintLayout rootLayout, TextView subtitle, TextView title) {
    this.root = root;
    this.appBar = appBar;
    this.noCodeButton = noCodeButton;
    this.codeErrorText = codeErrorText;
    this.codeInput = codeInput;
    this.rootLayout = rootLayout;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static AuthReferralCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so this method, not the inflater, decides whether to add the view;
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_auth_referral_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up app_bar, buttonNoCode, code_error_text, code_input, subtitle and title in that order.
   * The first null result ends the search, and its id is reported.
   */
  public static AuthReferralCodeBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.app_bar;
      SimpleAppBarComponent appBar = (SimpleAppBarComponent) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.buttonNoCode;
      ButtonComponent noCodeButton = (ButtonComponent) ViewBindings.findChildViewById(rootView, id);
      if (noCodeButton == null) {
        break missingId;
      }

      id = R.id.code_error_text;
      TextView codeErrorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (codeErrorText == null) {
        break missingId;
      }

      id = R.id.code_input;
      AuthCodeEditText codeInput = (AuthCodeEditText) ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      // The cast sits between the code_input and subtitle lookups. A root of another type throws
      // ClassCastException here, after four successful lookups and before a missing subtitle or
      // title could be reported.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AuthReferralCodeBinding((ConstraintLayout) rootView, appBar, noCodeButton,
          codeErrorText, codeInput, rootLayout, subtitle, title);
    }
    // Runs only after a break, because a full match returns from inside the labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
