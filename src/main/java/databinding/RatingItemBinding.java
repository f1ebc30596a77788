/*
 * Binds an existing rating row by looking up its stars component by id. bind throws
 * NullPointerException naming the rating_item layout when the view is absent, so ratingView is
 * never null. The root is kept as a plain View.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zennomex.R;
import com.zennomex.designsystem.stars.StarsComponent;

/**
 * View binding of the tracking list's rating row (rating_item, rating.view.RatingViewHolder): its stars.
 */
public final class RatingItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final StarsComponent ratingView;

  private RatingItemBinding(@NonNull View rootView, @NonNull StarsComponent ratingView) {
    this.rootView = rootView;
    this.ratingView = ratingView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingItemBinding bind(@NonNull View rootView) {
    // The generic result is cast on assignment, so a view with this id that is not a
    // StarsComponent throws ClassCastException.
    StarsComponent ratingView = rootView.findViewById(R.id.rating_view);
    if (ratingView == null) {
      throw new NullPointerException("Missing required view in "
          + rootView.getResources().getResourceName(R.layout.rating_item));
    }
    return new RatingItemBinding(rootView, ratingView);
  }
}
