/*
 * Connects a captcha entry layout to typed fields that hold its image, text, input, buttons and
 * loader. inflate builds R.layout.fragment_captcha and hands the root to bind. bind finds all
 * eight children, throws if any is absent and otherwise builds the immutable binding, whose
 * getRoot returns the LinearLayout root. A caller can either inflate fresh through inflate or call
 * bind on a view tree that was inflated somewhere else.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;
import com.zennomex.designsystem.appbar.SimpleAppBarComponent;
import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.designsystem.list.ListItemComponent;
import com.zennomex.designsystem.textinput.TextFieldComponent;

/**
 * Every public field is final and set once in the private constructor, so an instance stays tied
 * to the one view tree it was bound to.
 */
public final class CaptchaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleAppBarComponent appBar;

  @NonNull
  public final ButtonComponent buttonSend;

  @NonNull
  public final ListItemComponent cantEnterCaptchaButton;

  @NonNull
  public final TextView captchaDescription;

  @NonNull
  public final ImageView captchaImage;

  @NonNull
  public final FrameLayout loaderContainer;

  /**
   * Typed only as View, so callers get no widget-specific methods on it without casting.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextFieldComponent textField;

  /**
   * Private, so instances come only through bind, which has already rejected null for each
   * argument.
   */
  private CaptchaBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleAppBarComponent appBar, @NonNull ButtonComponent buttonSend,
      @NonNull ListItemComponent cantEnterCaptchaButton, @NonNull TextView captchaDescription,
      @NonNull ImageView captchaImage, @NonNull FrameLayout loaderContainer,
      @NonNull View separator, @NonNull TextFieldComponent textField) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonSend = buttonSend;
    this.cantEnterCaptchaButton = cantEnterCaptchaButton;
    this.captchaDescription = captchaDescription;
    this.captchaImage = captchaImage;
    this.loaderContainer = loaderContainer;
    this.separator = separator;
    this.textField = textField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing parent to the inflater with attachToRoot false gives the root layout params generated
   * from that parent without adding it. Attaching is then done with addView only when requested.
   * Passing attachToParent as true with a null parent fails with a NullPointerException at
   * addView.
   */
  @NonNull
  public static CaptchaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_captcha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptchaBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    // Each lookup writes id before searching, so after a break id still names the view that was
    // not found. For example, if app_bar is present but button_send is absent, the message names
    // button_send.
    missingId: {
      id = R.id.app_bar;
      SimpleAppBarComponent appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.button_send;
      ButtonComponent buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.cant_enter_captcha_button;
      ListItemComponent cantEnterCaptchaButton = ViewBindings.findChildViewById(rootView, id);
      if (cantEnterCaptchaButton == null) {
        break missingId;
      }

      id = R.id.captcha_description;
      TextView captchaDescription = ViewBindings.findChildViewById(rootView, id);
      if (captchaDescription == null) {
        break missingId;
      }

      id = R.id.captcha_image;
      ImageView captchaImage = ViewBindings.findChildViewById(rootView, id);
      if (captchaImage == null) {
        break missingId;
      }

      id = R.id.loader_container;
      FrameLayout loaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (loaderContainer == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.text_field;
      TextFieldComponent textField = ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      // The root must be a LinearLayout. That is checked only after all eight lookups pass, and
      // otherwise this cast throws a ClassCastException.
      return new CaptchaBinding((LinearLayout) rootView, appBar, buttonSend, cantEnterCaptchaButton,
          captchaDescription, captchaImage, loaderContainer, separator, textField);
    }
    // Resolves the failing id to its resource name so the NullPointerException says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
