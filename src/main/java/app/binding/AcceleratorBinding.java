/*
 * Binds the views of the fragment_bs_accelerator layout to typed public fields, so callers do not
 * need repeated findViewById calls. inflate builds the view tree and hands its root to bind. bind
 * looks up each required child by ID, casts it to its expected type and passes them all to the
 * private constructor. If a child is missing, binding stops with a NullPointerException that names
 * the missing ID, so every looked-up field of a returned binding is non-null. The root must be a
 * ConstraintLayout, and the drag_view child is wrapped in its own nested DragViewBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.R;
import com.zennomex.designsystem.button.ButtonComponent;
import com.google.android.material.button.MaterialButton;

import app.viewbinding.DragViewBinding;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tgf.core.view.text.DigitInputEditText;

/**
 * A view binding class for the view {@code fragment_bs_accelerator.xml}.
 */
public final class AcceleratorBinding implements ViewBinding {

  /**
   * The inflated or supplied root view; getRoot returns it, and contentLayout refers to this same
   * object.
   */
  private final ConstraintLayout rootView;

  public final ButtonComponent actionButton;

  public final MaterialButton addButton;

  public final TextView bottomDescription;

  public final Space bottomSpace;

  public final TextView bottomTitle;

  public final ConstraintLayout contentLayout;

  public final View divider1;

  public final View divider2;

  /**
   * Nested binding for the layout under drag_view, built by DragViewBinding.bind; that layout's
   * own children are reached through this field, not through this class.
   */
  public final DragViewBinding dragView;

  public final RecyclerView offers;

  public final NestedScrollView offersParent;

  public final DigitInputEditText orderPrice;

  public final TextView priceDescription;

  public final TextView priceTitle;

  public final RecyclerView prices;

  public final MaterialButton removeButton;

  public final TextView title;

  private AcceleratorBinding(ConstraintLayout rootView,
      ButtonComponent actionButton, MaterialButton addButton,
      TextView bottomDescription, Space bottomSpace,
      TextView bottomTitle, ConstraintLayout contentLayout, View divider1,
      View divider2, DragViewBinding dragView, RecyclerView offers,
      NestedScrollView offersParent, DigitInputEditText orderPrice,
      TextView priceDescription, TextView priceTitle, RecyclerView prices,
      MaterialButton removeButton, TextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.addButton = addButton;
    this.bottomDescription = bottomDescription;
    this.bottomSpace = bottomSpace;
    this.bottomTitle = bottomTitle;
    this.contentLayout = contentLayout;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.dragView = dragView;
    this.offers = offers;
    this.offersParent = offersParent;
    this.orderPrice = orderPrice;
    this.priceDescription = priceDescription;
    this.priceTitle = priceTitle;
    this.prices = prices;
    this.removeButton = removeButton;
    this.title = title;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast to use the
   * root.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false, so the parent only supplies layout parameters, and then
   * adds the root itself when asked; passing a null parent with attachToParent true fails at
   * addView.
   */
  public static AcceleratorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bs_accelerator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the required IDs one at a time in a fixed order and stops at the first one that cannot
   * be found among the root's descendants. Only that ID is reported, even if later views are also
   * absent.
   */
  public static AcceleratorBinding bind(View rootView) {
    // Holds the ID currently being looked up, so after a break it still names the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.action_button;
      // A view that has this ID but is of another class fails here with ClassCastException, not
      // with the missing-view error.
      ButtonComponent actionButton = (ButtonComponent) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.add_button;
      MaterialButton addButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.bottom_description;
      TextView bottomDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomDescription == null) {
        break missingId;
      }

      id = R.id.bottomSpace;
      Space bottomSpace = (Space) ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.bottom_title;
      TextView bottomTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomTitle == null) {
        break missingId;
      }

      // No lookup happens here: the root view itself serves as contentLayout, and a root of any
      // other class throws ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.drag_view;
      View dragView = ViewBindings.findChildViewById(rootView, id);
      if (dragView == null) {
        break missingId;
      }
      // Binding the included layout can throw on its own if one of that layout's required children
      // is missing.
      DragViewBinding binding_dragView = DragViewBinding.bind(dragView);

      id = R.id.offers;
      RecyclerView offers = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (offers == null) {
        break missingId;
      }

      id = R.id.offersParent;
      NestedScrollView offersParent = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (offersParent == null) {
        break missingId;
      }

      id = R.id.order_price;
      DigitInputEditText orderPrice = (DigitInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (orderPrice == null) {
        break missingId;
      }

      id = R.id.price_description;
      TextView priceDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceDescription == null) {
        break missingId;
      }

      id = R.id.price_title;
      TextView priceTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceTitle == null) {
        break missingId;
      }

      id = R.id.prices;
      RecyclerView prices = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (prices == null) {
        break missingId;
      }

      id = R.id.remove_button;
      MaterialButton removeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded, so each constructor argument here is
      // non-null.
      return new AcceleratorBinding((ConstraintLayout) rootView, actionButton, addButton,
          bottomDescription, bottomSpace, bottomTitle, contentLayout, divider1, divider2,
          binding_dragView, offers, offersParent, orderPrice, priceDescription, priceTitle, prices,
          removeButton, title);
    }
    // getResourceName turns the numeric ID into its package:type/entry resource name, so the
    // exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
