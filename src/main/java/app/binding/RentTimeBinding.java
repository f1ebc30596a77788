/*
 * Binds a rent time layout to typed fields. The layout has a counter with add and remove controls,
 * each button inside its own FrameLayout beside an image, plus action and back buttons, a progress
 * bar, two guidelines, an options group and an included drag view layout. inflate builds
 * R.layout.fragment_bs_rent_time and forwards the root to bind. bind looks up seventeen children
 * by id in order, uses the root itself as container, and wraps the included view in a
 * DragViewBinding. The first absent child stops binding with a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;
import com.zennomex.designsystem.button.StandardButtonComponent;

import app.viewbinding.DragViewBinding;

public final class RentTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StandardButtonComponent actionButton;

  @NonNull
  public final AppCompatButton addButton;

  @NonNull
  public final FrameLayout addButtonContainer;

  @NonNull
  public final AppCompatImageView addImage;

  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * The same object as rootView, obtained by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView counterDescription;

  @NonNull
  public final TextView counterTitle;

  /**
   * Holds the binding of the included layout rather than its root view, so that layout's children
   * are reached through it.
   */
  @NonNull
  public final DragViewBinding dragView;

  /**
   * Guidelines are required just like the visible views, so a layout without
   * end_vertical_guideline fails binding.
   */
  @NonNull
  public final Guideline endVerticalGuideline;

  /**
   * A ConstraintLayout child found by id, separate from the ConstraintLayout root.
   */
  @NonNull
  public final ConstraintLayout options;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatButton removeButton;

  @NonNull
  public final FrameLayout removeButtonContainer;

  @NonNull
  public final AppCompatImageView removeImage;

  @NonNull
  public final Guideline startVerticalGuideline;

  @NonNull
  public final TextView title;

  /**
   * Nineteen positional parameters with many same-typed neighbours: two AppCompatButton, two
   * FrameLayout, two AppCompatImageView, two Guideline, two ConstraintLayout and four TextView.
   * Any reordering compiles but wires the wrong views.
   */
  private RentTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull StandardButtonComponent actionButton, @NonNull AppCompatButton addButton,
      @NonNull FrameLayout addButtonContainer, @NonNull AppCompatImageView addImage,
      @NonNull AppCompatImageButton backButton, @NonNull ConstraintLayout container,
      @NonNull TextView count, @NonNull TextView counterDescription,
      @NonNull TextView counterTitle, @NonNull DragViewBinding dragView,
      @NonNull Guideline endVerticalGuideline, @NonNull ConstraintLayout options,
      @NonNull ProgressBar progress, @NonNull AppCompatButton removeButton,
      @NonNull FrameLayout removeButtonContainer, @NonNull AppCompatImageView removeImage,
      @NonNull Guideline startVerticalGuideline, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.addButton = addButton;
    this.addButtonContainer = addButtonContainer;
    this.addImage = addImage;
    this.backButton = backButton;
    this.container = container;
    this.count = count;
    this.counterDescription = counterDescription;
    this.counterTitle = counterTitle;
    this.dragView = dragView;
    this.endVerticalGuideline = endVerticalGuideline;
    this.options = options;
    this.progress = progress;
    this.removeButton = removeButton;
    this.removeButtonContainer = removeButtonContainer;
    this.removeImage = removeImage;
    this.startVerticalGuideline = startVerticalGuideline;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated against parent for its layout params but is not attached by the inflater.
   * It is added with addView only when attachToParent is true, and that needs a non-null parent.
   */
  @NonNull
  public static RentTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bs_rent_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RentTimeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    // Lookups follow declaration order and stop at the first null. For example, if count and
    // options are both absent, only count is reported, because it comes first.
    missingId: {
      id = R.id.action_button;
      StandardButtonComponent actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.add_button;
      AppCompatButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.add_button_container;
      FrameLayout addButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (addButtonContainer == null) {
        break missingId;
      }

      id = R.id.add_image;
      AppCompatImageView addImage = ViewBindings.findChildViewById(rootView, id);
      if (addImage == null) {
        break missingId;
      }

      id = R.id.back_button;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Casting here, between back_button and count, means a root that is not a ConstraintLayout
      // throws a ClassCastException before any later lookups run.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.counter_description;
      TextView counterDescription = ViewBindings.findChildViewById(rootView, id);
      if (counterDescription == null) {
        break missingId;
      }

      id = R.id.counter_title;
      TextView counterTitle = ViewBindings.findChildViewById(rootView, id);
      if (counterTitle == null) {
        break missingId;
      }

      id = R.id.drag_view;
      // Looked up as a plain View because only its presence is checked here; its typed children
      // are resolved by DragViewBinding.bind.
      View dragView = ViewBindings.findChildViewById(rootView, id);
      if (dragView == null) {
        break missingId;
      }
      // Runs only after the included view is found. Any failure inside the included layout comes
      // from that binding class, not from the missing-id block here.
      DragViewBinding binding_dragView = DragViewBinding.bind(dragView);

      id = R.id.end_vertical_guideline;
      Guideline endVerticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endVerticalGuideline == null) {
        break missingId;
      }

      id = R.id.options;
      ConstraintLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.remove_button;
      AppCompatButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.remove_button_container;
      FrameLayout removeButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (removeButtonContainer == null) {
        break missingId;
      }

      id = R.id.remove_image;
      AppCompatImageView removeImage = ViewBindings.findChildViewById(rootView, id);
      if (removeImage == null) {
        break missingId;
      }

      id = R.id.start_vertical_guideline;
      Guideline startVerticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startVerticalGuideline == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The argument order must match the constructor. rootView and container are the same object
      // in two positions, and binding_dragView replaces the raw view.
      return new RentTimeBinding((ConstraintLayout) rootView, actionButton, addButton,
          addButtonContainer, addImage, backButton, container, count, counterDescription,
          counterTitle, binding_dragView, endVerticalGuideline, options, progress, removeButton,
          removeButtonContainer, removeImage, startVerticalGuideline, title);
    }
    // Converts the id held at the break into its resource name, so the exception names the exact
    // view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
