/*
 * Binds a password change form, with three password inputs, helper text, a save button, a back
 * button, a title and a scroll view, to typed fields. inflate builds
 * R.layout.fragment_change_password with the parent's layout params and forwards the root to bind.
 * bind resolves the eight children by id in a fixed order, throws a NullPointerException naming
 * the first one it cannot find, and otherwise returns a binding whose getRoot is the
 * ConstraintLayout root. Views can only be reached through a binding once bind has succeeded.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;
import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.designsystem.textinput.TextInputComponent;

/**
 * All view references are final, and they are assigned only through the private constructor that
 * bind calls.
 */
public final class ChangePasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextInputComponent currentPassword;

  @NonNull
  public final TextInputComponent newPassword;

  @NonNull
  public final TextInputComponent newPassword2;

  @NonNull
  public final TextView newPasswordHelper;

  @NonNull
  public final ButtonComponent saveButton;

  /**
   * A child found by id, distinct from the ConstraintLayout root returned by getRoot.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView title;

  /**
   * Three arguments share the TextInputComponent type, and two others share the TextView type.
   * Swapping two of them at the call in bind would still compile but would bind the wrong views,
   * so the argument order must match the parameter order.
   */
  private ChangePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull TextInputComponent currentPassword,
      @NonNull TextInputComponent newPassword, @NonNull TextInputComponent newPassword2,
      @NonNull TextView newPasswordHelper, @NonNull ButtonComponent saveButton,
      @NonNull NestedScrollView scrollView, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.currentPassword = currentPassword;
    this.newPassword = newPassword;
    this.newPassword2 = newPassword2;
    this.newPasswordHelper = newPasswordHelper;
    this.saveButton = saveButton;
    this.scrollView = scrollView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated unattached and added by hand afterwards, so the layout params come from
   * parent in both cases. Asking to attach while parent is null throws a NullPointerException from
   * addView.
   */
  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePasswordBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    // The eight lookups run top to bottom and stop at the first null. For example, if
    // new_password2 is absent, id still holds new_password2 when the block is left, even if later
    // views are also missing.
    missingId: {
      id = R.id.back_button;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.current_password;
      TextInputComponent currentPassword = ViewBindings.findChildViewById(rootView, id);
      if (currentPassword == null) {
        break missingId;
      }

      id = R.id.new_password;
      TextInputComponent newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.new_password2;
      TextInputComponent newPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (newPassword2 == null) {
        break missingId;
      }

      id = R.id.new_password_helper;
      TextView newPasswordHelper = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordHelper == null) {
        break missingId;
      }

      id = R.id.save_button;
      ButtonComponent saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast happens only after every child is found. A root that is not a ConstraintLayout
      // therefore raises a ClassCastException rather than the missing-view message.
      return new ChangePasswordBinding((ConstraintLayout) rootView, backButton, currentPassword,
          newPassword, newPassword2, newPasswordHelper, saveButton, scrollView, title);
    }
    // Builds the exception text from the id left by the failed lookup, giving its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
