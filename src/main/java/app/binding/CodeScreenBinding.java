/*
 * Holds typed references to the views of the code-entry layout so callers skip repeated id
 * lookups. inflate builds R.layout.fragment_code and hands its root to bind. bind resolves each
 * required child by id in a fixed order. It returns a filled binding, or throws for the first id
 * it cannot find. The root must be a ConstraintLayout and is kept twice: as the private rootView
 * behind getRoot and as the public layout field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;
import com.zennomex.designsystem.appbar.SimpleAppBarComponent;
import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.designsystem.list.ListItemComponent;
import com.zennomex.ui.view.edittext.AuthCodeEditText;

import tgf.core.ui.text.TGFPhoneCodeHelperTextView;

public final class CodeScreenBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final SimpleAppBarComponent appBar;

  public final ButtonComponent buttonNext;

  public final TextView codeErrorText;

  public final AuthCodeEditText codeInput;

  public final ListItemComponent codeNotSentButton;

  public final TextView codeScreenDescription;

  public final TGFPhoneCodeHelperTextView codeScreenHelper;

  public final TextView codeScreenTitle;

  /**
   * Same object as getRoot(): bind fills it by casting the root, not by an id lookup, so it can
   * never be reported missing.
   */
  public final ConstraintLayout layout;

  public final View separator;

  private CodeScreenBinding(ConstraintLayout rootView, SimpleAppBarComponent appBar,
      ButtonComponent buttonNext, TextView codeErrorText, AuthCodeEditText codeInput,
      ListItemComponent codeNotSentButton, TextView codeScreenDescription,
      TGFPhoneCodeHelperTextView codeScreenHelper, TextView codeScreenTitle,
      ConstraintLayout layout, View separator) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonNext = buttonNext;
    this.codeErrorText = codeErrorText;
    this.codeInput = codeInput;
    this.codeNotSentButton = codeNotSentButton;
    this.codeScreenDescription = codeScreenDescription;
    this.codeScreenHelper = codeScreenHelper;
    this.codeScreenTitle = codeScreenTitle;
    this.layout = layout;
    this.separator = separator;
  }

  public static CodeScreenBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Labeled block used as a forward jump. A failed lookup breaks to the throw below with id
    // still holding the failing id, and only reaching the end returns normally. If several views
    // are missing, the first one in this sequence is the one reported.
    missingId: {
      id = R.id.app_bar;
      SimpleAppBarComponent appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.button_next;
      ButtonComponent buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.code_error_text;
      TextView codeErrorText = ViewBindings.findChildViewById(rootView, id);
      if (codeErrorText == null) {
        break missingId;
      }

      id = R.id.code_input;
      AuthCodeEditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.code_not_sent_button;
      ListItemComponent codeNotSentButton = ViewBindings.findChildViewById(rootView, id);
      if (codeNotSentButton == null) {
        break missingId;
      }

      id = R.id.code_screen_description;
      TextView codeScreenDescription = ViewBindings.findChildViewById(rootView, id);
      if (codeScreenDescription == null) {
        break missingId;
      }

      id = R.id.code_screen_helper;
      TGFPhoneCodeHelperTextView codeScreenHelper = ViewBindings.findChildViewById(rootView, id);
      if (codeScreenHelper == null) {
        break missingId;
      }

      id = R.id.code_screen_title;
      TextView codeScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (codeScreenTitle == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so id is left unchanged here. A root of another
      // type fails with ClassCastException instead of the missing-view message.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new CodeScreenBinding((ConstraintLayout) rootView, appBar, buttonNext, codeErrorText,
          codeInput, codeNotSentButton, codeScreenDescription, codeScreenHelper, codeScreenTitle,
          layout, separator);
    }
    // Reached only through a break. It turns the numeric id into its resource name, so a missing
    // separator is reported by a name of the form package:id/separator rather than by an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static CodeScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets LayoutInflater derive layout params
    // from the parent without adding the view; attaching happens separately below. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
