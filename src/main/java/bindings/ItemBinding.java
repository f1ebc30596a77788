/*
 * Binds an already inflated row view to its title TextView. No inflate method exists here, so the
 * caller supplies the row, and bind fails fast when the title id is absent.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zennomex.R;

/**
 * View binding of the tracking list's rating title row (item_title, app.ui.item.ItemViewHolder): its title.
 */
public final class ItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView title;

  private ItemBinding(@NonNull View rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBinding bind(@NonNull View rootView) {
    TextView title = rootView.findViewById(R.id.title);
    if (title == null) {
      // The message names the item_title layout resource, not the missing id.
      throw new NullPointerException("Missing required view in "
          + rootView.getResources().getResourceName(R.layout.item_title));
    }
    return new ItemBinding(rootView, title);
  }
}
