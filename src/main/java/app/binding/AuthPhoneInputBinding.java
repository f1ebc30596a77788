/*
 * Holds typed references to the views of the fragment_auth_phone_input layout so callers need no
 * repeated id lookups. inflate builds the view tree and hands it to bind. bind finds each required
 * child by id in a fixed order and stops at the first one that is absent; when all are found, it
 * passes them to the private constructor. Every public field and getRoot are set once there and
 * never reassigned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.zennomex.R;
import com.zennomex.designsystem.appbar.SimpleAppBarComponent;
import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.ui.view.edittext.AuthEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AuthPhoneInputBinding implements ViewBinding {

  public final TextView countryFlagEmoji;

  public final SimpleAppBarComponent appBar;

  public final ButtonComponent knownCodeButton;

  public final ButtonComponent nextButton;

  public final FrameLayout header;

  public final TextView headerTitle;

  public final CheckBox personalDataCheck;

  public final AuthEditText phoneEditText;

  public final CheckBox promoCheck;

  public final TextView publicOfferDescription;

  /**
   * Same object as root: bind casts rootView to MotionLayout and stores it under both names, so
   * either can be used.
   */
  public final MotionLayout rootLayout;

  private final MotionLayout root;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so none of the fields
   * is ever null.
   */
  private AuthPhoneInputBinding(MotionLayout root, TextView countryFlagEmoji,
      SimpleAppBarComponent appBar, ButtonComponent knownCodeButton, ButtonComponent nextButton,
      FrameLayout header, TextView headerTitle, CheckBox personalDataCheck,
      AuthEditText phoneEditText, CheckBox promoCheck, TextView publicOfferDescription,
      MotionLayout rootLayout) {
    this.root = root;
    this.countryFlagEmoji = countryFlagEmoji;
    this.appBar = appBar;
    this.knownCodeButton = knownCodeButton;
    this.nextButton = nextButton;
    this.header = header;
    this.headerTitle = headerTitle;
    this.personalDataCheck = personalDataCheck;
    this.phoneEditText = phoneEditText;
    this.promoCheck = promoCheck;
    this.publicOfferDescription = publicOfferDescription;
    this.rootLayout = rootLayout;
  }

  @Override
  public MotionLayout getRoot() {
    return root;
  }

  public static AuthPhoneInputBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes parent with attachToRoot false, so the inflater can build layout params from parent
    // without adding the view; the view is attached below only on request.
    View root = inflater.inflate(R.layout.fragment_auth_phone_input, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id. Lookups run in the order written, so
   * if both header and promoCheck are absent, the message names header.
   */
  public static AuthPhoneInputBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // A successful pass returns from inside this block, so the lines after it run only after a
    // break.
    missingId: {
      id = R.id.add_phone_country_flag_emodji;
      TextView countryFlagEmoji = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countryFlagEmoji == null) {
        break missingId;
      }

      id = R.id.app_bar;
      SimpleAppBarComponent appBar = (SimpleAppBarComponent) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.button_known_code;
      ButtonComponent knownCodeButton = (ButtonComponent) ViewBindings.findChildViewById(rootView, id);
      if (knownCodeButton == null) {
        break missingId;
      }

      id = R.id.button_next;
      ButtonComponent nextButton = (ButtonComponent) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.personalDataCheck;
      CheckBox personalDataCheck = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (personalDataCheck == null) {
        break missingId;
      }

      id = R.id.phone_edit_text;
      AuthEditText phoneEditText = (AuthEditText) ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.promoCheck;
      CheckBox promoCheck = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (promoCheck == null) {
        break missingId;
      }

      id = R.id.public_offer_description;
      TextView publicOfferDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (publicOfferDescription == null) {
        break missingId;
      }

      // The cast comes after every lookup. A root that is not a MotionLayout still goes through
      // all ten lookups, then fails here with ClassCastException.
      MotionLayout rootLayout = (MotionLayout) rootView;

      return new AuthPhoneInputBinding((MotionLayout) rootView, countryFlagEmoji, appBar,
          knownCodeButton, nextButton, header, headerTitle, personalDataCheck, phoneEditText,
          promoCheck, publicOfferDescription, rootLayout);
    }
    // id still holds the value set just before the failed lookup; getResourceName turns it into
    // its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
