/*
 * Binds a FrameLayout root that holds a single MapContainer child. The one-argument inflate
 * delegates to the three-argument form with no parent, which inflates the layout and calls bind.
 * bind looks up the map container by id and reuses the root itself as the container field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;
import com.zennomex.presentation.main.map.view.MapContainer;

public final class MapContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MapContainer mapContainer;

  /**
   * The same object as rootView, taken by a cast rather than an id lookup.
   */
  @NonNull
  public final FrameLayout container;

  private MapContainerBinding(@NonNull FrameLayout rootView, @NonNull MapContainer mapContainer,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.mapContainer = mapContainer;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflated root gets no layout params from a parent, and because
   * attachToParent is false addView is never reached.
   */
  @NonNull
  public static MapContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ztest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapContainerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.map_container;
      MapContainer mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      // A cast instead of a lookup, so a root that is not a FrameLayout throws a
      // ClassCastException here and id is left unchanged.
      FrameLayout container = (FrameLayout) rootView;

      return new MapContainerBinding((FrameLayout) rootView, mapContainer, container);
    }
    // Only map_container can reach this point, because it is the only id that is looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
