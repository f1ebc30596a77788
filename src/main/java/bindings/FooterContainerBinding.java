/*
 * Binds the footer_container layout. inflate builds the tree unattached, adds it to the parent
 * when asked, then hands the root to bind. bind looks up both required FrameLayouts by id and
 * wraps them with the CoordinatorLayout root, throwing as soon as one is absent.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;

/**
 * View binding for a curtain's footer (footer_container): the sheet and the frame that holds the
 * footer view.
 */
public final class FooterContainerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final FrameLayout content;

  private FooterContainerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout bottomSheet, @NonNull FrameLayout content) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.content = content;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attach false and added afterwards; parent is only dereferenced
    // when attachToParent is true, so a null parent works only with false.
    View root = inflater.inflate(R.layout.footer_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the id it was seeking. For
    // example, a layout with bottom_sheet but no content reports content's resource name.
    missingId: {
      id = R.id.bottom_sheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; any other root type throws
      // ClassCastException here.
      return new FooterContainerBinding((CoordinatorLayout) rootView, bottomSheet, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
