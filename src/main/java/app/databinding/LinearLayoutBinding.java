/*
 * Builds the binding for the linear_layout layout: a LinearLayout root holding a confirm
 * ButtonComponent, an included block bound through DragViewBinding, and a SelectionCardsComponent
 * list. inflate creates the view and hands it to bind. bind looks up each required child in turn
 * and throws with the name of the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.designsystem.selectioncards.SelectionCardsComponent;

import app.viewbinding.DragViewBinding;
import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LinearLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonComponent confirmButton;

  /**
   * This is a nested binding, not a view, and DragViewBinding.bind resolves the included block's
   * own children.
   */
  @NonNull
  public final DragViewBinding priceBlock;

  @NonNull
  public final SelectionCardsComponent selectionCards;

  private LinearLayoutBinding(@NonNull LinearLayout rootView, @NonNull ButtonComponent confirmButton,
      @NonNull DragViewBinding priceBlock, @NonNull SelectionCardsComponent selectionCards) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.priceBlock = priceBlock;
    this.selectionCards = selectionCards;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.selection_confirm_button;
      ButtonComponent confirmButton = (ButtonComponent) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.price_block;
      View priceBlock = ViewBindings.findChildViewById(rootView, id);
      if (priceBlock == null) {
        break missingId;
      }
      // This runs only after the null check, so DragViewBinding.bind always gets a non-null view.
      // Any failure inside it propagates from here before selection_cards_list is looked up.
      DragViewBinding binding_priceBlock = DragViewBinding.bind(priceBlock);

      id = R.id.selection_cards_list;
      SelectionCardsComponent selectionCards = (SelectionCardsComponent) ViewBindings.findChildViewById(rootView, id);
      if (selectionCards == null) {
        break missingId;
      }

      return new LinearLayoutBinding((LinearLayout) rootView, confirmButton, binding_priceBlock,
          selectionCards);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LinearLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, and false leaves
    // attaching to the addView call below. With attachToParent true, parent must be non-null, and
    // because the view is added before bind runs, a bind failure leaves it attached.
    View root = inflater.inflate(R.layout.linear_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
