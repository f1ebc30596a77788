/*
 * Binds the rate-app dialog layout: a LinearLayout root holding a description TextView and two
 * ButtonComponent choices. bind finds the three children by id and throws naming the first missing
 * one. inflate has an overload that takes no parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;
import com.zennomex.designsystem.button.ButtonComponent;

public final class RateAppDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ButtonComponent buttonNo;

  public final ButtonComponent buttonYes;

  public final TextView description;

  /**
   * Parameters are ordered description, no, yes, unlike the field declarations. The two
   * ButtonComponent parameters share a type, so swapped arguments would compile silently.
   */
  private RateAppDialogBinding(LinearLayout rootView, TextView description,
      ButtonComponent buttonNo, ButtonComponent buttonYes) {
    this.rootView = rootView;
    this.description = description;
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
  }

  public static RateAppDialogBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // The lookup order is description, no, yes, so when several are missing the description id
      // is the one reported.
      id = R.id.btn_rate_app_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.btn_rate_app_no;
      ButtonComponent buttonNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.btn_rate_app_yes;
      ButtonComponent buttonYes = ViewBindings.findChildViewById(rootView, id);
      if (buttonYes == null) {
        break missingId;
      }

      return new RateAppDialogBinding((LinearLayout) rootView, description, buttonNo, buttonYes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RateAppDialogBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params derived from a parent and
    // is not attached anywhere; the caller must place it.
    return inflate(inflater, null, false);
  }

  public static RateAppDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_rate_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
