/*
 * Binds the fragment_bs_accelerator layout to typed fields: sixteen looked-up children plus the
 * ConstraintLayout root. inflate builds the tree and calls bind. bind resolves each required id in
 * sequence and casts where a specific type is needed. For drag_view, bind wraps the found view in
 * a nested DragViewBinding instead of storing it directly. Any id that resolves to null ends
 * binding with an exception naming that id.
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

public final class BsAcceleratorBinding implements ViewBinding {

  public final ButtonComponent actionButton;

  public final MaterialButton addButton;

  public final TextView bottomDescription;

  public final Space bottomSpace;

  public final TextView bottomTitle;

  /**
   * Alias of root; both come from the same cast of rootView.
   */
  public final ConstraintLayout rootLayout;

  /**
   * firstDivider and secondDivider stay plain View because bind does no cast on divider1 or
   * divider2, so any view type carrying those ids is accepted.
   */
  public final View firstDivider;

  public final View secondDivider;

  /**
   * Holds a nested binding, not a View. bind passes the drag_view child to DragViewBinding.bind
   * and keeps only the result.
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

  private final ConstraintLayout root;

  /**
   * Called only from bind, once all sixteen lookups have returned non-null.
   */
  private BsAcceleratorBinding(ConstraintLayout root, ButtonComponent actionButton,
      MaterialButton addButton, TextView bottomDescription, Space bottomSpace, TextView bottomTitle,
      ConstraintLayout rootLayout, View firstDivider, View secondDivider, DragViewBinding dragView,
      RecyclerView offers, NestedScrollView offersParent, DigitInputEditText orderPrice,
      TextView priceDescription, TextView priceTitle, RecyclerView prices,
      MaterialButton removeButton, TextView title) {
    this.root = root;
    this.actionButton = actionButton;
    this.addButton = addButton;
    this.bottomDescription = bottomDescription;
    this.bottomSpace = bottomSpace;
    this.bottomTitle = bottomTitle;
    this.rootLayout = rootLayout;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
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

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static BsAcceleratorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, then adds the view only if attachToParent is
    // true. Passing true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_bs_accelerator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of lookups decides the error. If both add_button and prices are absent, the
   * exception names add_button because its check runs first.
   */
  public static BsAcceleratorBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.action_button;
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

      // This cast runs after five lookups have succeeded. If rootView is not a ConstraintLayout,
      // ClassCastException is thrown before divider1 is checked, and no missing-view message is
      // produced.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.divider1;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.drag_view;
      View dragView = ViewBindings.findChildViewById(rootView, id);
      if (dragView == null) {
        break missingId;
      }
      // The nested binding is built only after the null check, so DragViewBinding.bind always
      // receives a found view. Anything it throws propagates out of this method uncaught.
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

      return new BsAcceleratorBinding((ConstraintLayout) rootView, actionButton, addButton,
          bottomDescription, bottomSpace, bottomTitle, rootLayout, firstDivider, secondDivider,
          binding_dragView, offers, offersParent, orderPrice, priceDescription, priceTitle, prices,
          removeButton, title);
    }
    // Reached only by a break. id is the one whose lookup returned null, resolved to its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
