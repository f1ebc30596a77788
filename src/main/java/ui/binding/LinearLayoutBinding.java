/*
 * View binding for the linear_content layout, with a root LinearLayout and five required children:
 * a message, a header and a bottom text view, and two buttons. The one-argument inflate passes no
 * parent and delegates to the three-argument form. That form inflates and calls bind, which checks
 * each child in order and throws a NullPointerException naming the first ID not found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.designsystem.button.ButtonComponent;

import androidx.viewbinding.ViewBindings;
import resources.Ids;
import resources.Layouts;

public final class LinearLayoutBinding implements androidx.viewbinding.ViewBinding {
  private final LinearLayout rootView;

  public final TextView messageView;

  public final ButtonComponent positiveButton;

  public final ButtonComponent negativeButton;

  public final TextView headerView;

  /**
   * Filled from the view with ID bottom_text, not from a footer ID.
   */
  public final TextView footerView;

  private LinearLayoutBinding(LinearLayout rootView, TextView messageView,
      ButtonComponent positiveButton, ButtonComponent negativeButton,
      TextView headerView, TextView footerView) {
    this.rootView = rootView;
    this.messageView = messageView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.headerView = headerView;
    this.footerView = footerView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflated root gets no layout params from a container and is never
   * attached.
   */
  public static LinearLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LinearLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attaching happens by hand below, so the bound root is the
    // inflated view and never parent.
    View root = inflater.inflate(Layouts.linear_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LinearLayoutBinding bind(View rootView) {
    // Holds the ID being looked up, so the error path after a break can report which one failed.
    int id;
    missingId: {
      id = Ids.message;
      TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = Ids.positive_button;
      ButtonComponent positiveButton = (ButtonComponent) ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = Ids.negative_button;
      ButtonComponent negativeButton = (ButtonComponent) ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = Ids.header;
      TextView headerView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      // If only this lookup fails, the exception names bottom_text after the other four views were
      // found.
      id = Ids.bottom_text;
      TextView footerView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top view is not a LinearLayout.
      return new LinearLayoutBinding((LinearLayout) rootView, messageView, positiveButton,
          negativeButton, headerView, footerView);
    }
    // getResourceName throws Resources.NotFoundException for an ID the resources do not know, so
    // the message needs a valid ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
