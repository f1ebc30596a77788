/*
 * Binds a ConstraintLayout row to four required children, found by the row_title_text,
 * row_subtitle_text, row_icon_image and row_price_text ids, and keeps them in final fields.
 * NestedScrollLayoutBinding calls this bind method for its included rows, so changing these ids or
 * types affects that binding too.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConstraintLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView iconImage;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Each field takes its type from the matching local variable in bind, and this one is the
   * ImageView found by row_title_text.
   */
  @NonNull
  public final ImageView titleText;

  private ConstraintLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView titleText,
      @NonNull TextView subtitleText, @NonNull TextView iconImage, @NonNull TextView priceText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.iconImage = iconImage;
    this.priceText = priceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first null. For example, if row_subtitle_text
    // is absent, id still holds it and the last two lookups never run.
    missingId: {
      id = R.id.row_title_text;
      // The generic lookup is assigned to an ImageView, so a child of another type fails here with
      // a ClassCastException instead of breaking out on null.
      ImageView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.row_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.row_icon_image;
      TextView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.row_price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // The constructor takes titleText first, which is not the field order, and the root must be
      // a ConstraintLayout or the cast throws.
      return new ConstraintLayoutBinding((ConstraintLayout) rootView, titleText, subtitleText,
          iconImage, priceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
