/*
 * Binds a view whose root is itself a SelectionCardsComponent. selectionView and getRoot return
 * the same object, and bind does no id lookup.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zennomex.designsystem.selectioncards.SelectionCardsComponent;

/**
 * View binding of the tracking list's tips row (tip_view, app.selection.TipViewHolder): the row is the tip cards.
 */
public final class RatingFragment implements ViewBinding {
  @NonNull
  private final SelectionCardsComponent rootView;

  @NonNull
  public final SelectionCardsComponent selectionView;

  private RatingFragment(@NonNull SelectionCardsComponent rootView) {
    this.rootView = rootView;
    this.selectionView = rootView;
  }

  @Override
  @NonNull
  public SelectionCardsComponent getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingFragment bind(@NonNull View rootView) {
    // A root of any other type fails with ClassCastException; no presence check is needed because
    // the root is the bound view.
    return new RatingFragment((SelectionCardsComponent) rootView);
  }
}
