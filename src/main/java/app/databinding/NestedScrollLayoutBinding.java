/*
 * Binds the nested_scroll_layout layout: a NestedScrollView root whose ten required children are
 * found by id and stored in final fields. Three of them are included rows, each wrapped by
 * ConstraintLayoutBinding.bind, so their four inner views must also exist. inflate creates the
 * view and calls bind. bind returns a full binding or throws for the first missing id, and a view
 * of the wrong type throws a ClassCastException at its cast.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.designsystem.other.CallOutComponent;
import com.zennomex.designsystem.selectioncards.SelectionCardsComponent;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NestedScrollLayoutBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CallOutComponent callOut;

  /**
   * Row binding for the view with id tips_about_trip_root.
   */
  @NonNull
  public final ConstraintLayoutBinding confirmButton;

  @NonNull
  public final TextView detailsLayout;

  @NonNull
  public final ConstraintLayoutBinding headerLayout;

  @NonNull
  public final TextView hintText;

  /**
   * Row binding for the view with id donation_root.
   */
  @NonNull
  public final ConstraintLayoutBinding iconImage;

  @NonNull
  public final TextView priceLayout;

  /**
   * The ButtonComponent found by next_button.
   */
  @NonNull
  public final ButtonComponent priceTitleText;

  @NonNull
  public final SelectionCardsComponent selectionCards;

  /**
   * The AppCompatImageView found by subtitle_text.
   */
  @NonNull
  public final AppCompatImageView subtitleText;

  private NestedScrollLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayoutBinding confirmButton, @NonNull CallOutComponent callOut,
      @NonNull ConstraintLayoutBinding headerLayout, @NonNull TextView hintText,
      @NonNull ConstraintLayoutBinding iconImage, @NonNull TextView priceLayout,
      @NonNull ButtonComponent priceTitleText, @NonNull TextView detailsLayout,
      @NonNull AppCompatImageView subtitleText,
      @NonNull SelectionCardsComponent selectionCards) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.callOut = callOut;
    this.headerLayout = headerLayout;
    this.hintText = hintText;
    this.iconImage = iconImage;
    this.priceLayout = priceLayout;
    this.priceTitleText = priceTitleText;
    this.detailsLayout = detailsLayout;
    this.subtitleText = subtitleText;
    this.selectionCards = selectionCards;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedScrollLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step sets id before the lookup, so when a lookup returns null and breaks out, id
      // still names that view for the message below. For example, a missing call_out leaves id at
      // R.id.call_out.
      id = R.id.tips_about_trip_root;
      View confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }
      // The row binding is made right after its null check. A row that lacks one of its own four
      // children throws from ConstraintLayoutBinding.bind here, with that child's id, before any
      // later lookup runs.
      ConstraintLayoutBinding binding_confirmButton = ConstraintLayoutBinding.bind(confirmButton);

      id = R.id.call_out;
      CallOutComponent callOut = (CallOutComponent) ViewBindings.findChildViewById(rootView, id);
      if (callOut == null) {
        break missingId;
      }

      id = R.id.header_layout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      ConstraintLayoutBinding binding_headerLayout = ConstraintLayoutBinding.bind(headerLayout);

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.donation_root;
      View iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }
      ConstraintLayoutBinding binding_iconImage = ConstraintLayoutBinding.bind(iconImage);

      id = R.id.price_layout;
      TextView priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.next_button;
      ButtonComponent priceTitleText = (ButtonComponent) ViewBindings.findChildViewById(rootView, id);
      if (priceTitleText == null) {
        break missingId;
      }

      id = R.id.details_layout;
      TextView detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatImageView subtitleText = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.selection_cards;
      SelectionCardsComponent selectionCards = (SelectionCardsComponent) ViewBindings.findChildViewById(rootView, id);
      if (selectionCards == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the field declaration order. There
      // are three ConstraintLayoutBinding arguments and three TextView arguments, so swapping two
      // of the same type would still compile.
      return new NestedScrollLayoutBinding((NestedScrollView) rootView, binding_confirmButton,
          callOut, binding_headerLayout, hintText, binding_iconImage, priceLayout, priceTitleText,
          detailsLayout, subtitleText, selectionCards);
    }
    // getResourceName gives the full package:type/entry name of the id, and the exception message
    // appends it to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static NestedScrollLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the root can be added explicitly below, and
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.nested_scroll_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
