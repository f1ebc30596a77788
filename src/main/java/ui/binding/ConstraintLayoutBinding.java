/*
 * View binding for the constraint_content layout. inflate builds the view tree, and bind looks up
 * fifteen required child views by ID and stores them in public final fields. The root must be a
 * ConstraintLayout, and contentLayout is a second, nested ConstraintLayout. Lookups follow a fixed
 * order from title to secondary_button and stop at the first missing view. That ID's resource name
 * goes into a NullPointerException. For example, if both icon and hint are absent, only icon is
 * reported, because it is checked second.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennomex.designsystem.button.ButtonComponent;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;
import resources.Ids;
import resources.Layouts;

public final class ConstraintLayoutBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Private and exposed through getRoot as a ConstraintLayout, so callers do not need to cast.
   */
  private final ConstraintLayout rootView;

  public final TextView titleView;

  public final ImageView iconView;

  public final TextView subtitleView;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final MaterialButton primaryButton;

  public final TextView captionView;

  public final TextView footerView;

  public final ButtonComponent actionButton;

  /**
   * Typed as a plain View, so bind accepts any view class under this ID without a cast.
   */
  public final View divider;

  /**
   * A nested ConstraintLayout under the root, separate from rootView.
   */
  public final ConstraintLayout contentLayout;

  public final TextView valueView;

  public final TextView labelView;

  public final TextView hintView;

  public final MaterialButton secondaryButton;

  private ConstraintLayoutBinding(ConstraintLayout rootView, TextView titleView,
      ImageView iconView, TextView subtitleView, ImageView leftIcon,
      ImageView rightIcon, MaterialButton primaryButton,
      TextView captionView, TextView footerView,
      ButtonComponent actionButton, View divider,
      ConstraintLayout contentLayout, TextView valueView,
      TextView labelView, TextView hintView,
      MaterialButton secondaryButton) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.primaryButton = primaryButton;
    this.captionView = captionView;
    this.footerView = footerView;
    this.actionButton = actionButton;
    this.divider = divider;
    this.contentLayout = contentLayout;
    this.valueView = valueView;
    this.labelView = labelView;
    this.hintView = hintView;
    this.secondaryButton = secondaryButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ConstraintLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only supplies layout params and the returned
    // binding always wraps the inflated view. Attaching by hand requires a non-null parent.
    View root = inflater.inflate(Layouts.constraint_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConstraintLayoutBinding bind(View rootView) {
    // Lives outside the labeled block so that, after a break, it still names the lookup that
    // failed.
    int id;
    // Every break lands on the error path after the block. The return inside runs only when all
    // fifteen lookups succeed.
    missingId: {
      id = Ids.title;
      // Each cast throws ClassCastException if a view with this ID has another type. That failure
      // does not go through the missing-ID message.
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = Ids.icon;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = Ids.subtitle;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = Ids.left_icon;
      ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = Ids.right_icon;
      ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = Ids.primary_button;
      MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = Ids.caption;
      TextView captionView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = Ids.footer;
      TextView footerView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = Ids.action_button;
      ButtonComponent actionButton = (ButtonComponent) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = Ids.divider;
      // The only lookup without a cast, matching the View type of the divider field.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = Ids.content_layout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = Ids.value;
      TextView valueView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = Ids.label;
      TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = Ids.hint;
      TextView hintView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = Ids.secondary_button;
      MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // Throws ClassCastException unless the inflated layout's top view is a ConstraintLayout.
      return new ConstraintLayoutBinding((ConstraintLayout) rootView, titleView, iconView, subtitleView, leftIcon, rightIcon, primaryButton, captionView, footerView, actionButton, divider, contentLayout, valueView, labelView, hintView, secondaryButton);
    }
    // Converts the integer ID held at the failed break into its resource name. An ID unknown to
    // the resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
