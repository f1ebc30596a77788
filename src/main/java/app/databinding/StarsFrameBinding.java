/*
 * Binds a FrameLayout root to its StarsComponent child with id stars and keeps it in a final
 * field. bind returns a complete binding or throws, and the root must be a FrameLayout for the
 * final cast.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zennomex.designsystem.stars.StarsComponent;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StarsFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StarsComponent stars;

  private StarsFrameBinding(@NonNull FrameLayout rootView, @NonNull StarsComponent stars) {
    this.rootView = rootView;
    this.stars = stars;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StarsFrameBinding bind(@NonNull View rootView) {
    int id;
    // If the lookup returns null, the break skips the return, and id, still R.id.stars, is turned
    // into the resource name used in the exception.
    missingId: {
      id = R.id.stars;
      StarsComponent stars = (StarsComponent) ViewBindings.findChildViewById(rootView, id);
      if (stars == null) {
        break missingId;
      }

      return new StarsFrameBinding((FrameLayout) rootView, stars);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
