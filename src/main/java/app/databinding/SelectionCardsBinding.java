/*
 * Wraps a view that is itself a SelectionCardsComponent, so the root and the selectionCards field
 * are the same object and no child lookup is done.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import com.zennomex.designsystem.selectioncards.SelectionCardsComponent;

import androidx.viewbinding.ViewBinding;

public final class SelectionCardsBinding implements ViewBinding {
  @NonNull
  private final SelectionCardsComponent rootView;

  @NonNull
  public final SelectionCardsComponent selectionCards;

  private SelectionCardsBinding(@NonNull SelectionCardsComponent rootView,
      @NonNull SelectionCardsComponent selectionCards) {
    this.rootView = rootView;
    this.selectionCards = selectionCards;
  }

  @Override
  @NonNull
  public SelectionCardsComponent getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectionCardsBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException with the message rootView for a null root,
    // and a root of another type then fails at the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    SelectionCardsComponent selectionCards = (SelectionCardsComponent) rootView;

    return new SelectionCardsBinding((SelectionCardsComponent) rootView, selectionCards);
  }
}
