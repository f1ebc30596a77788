/*
 * Binds an already inflated FrameLayout to its StarsComponent child, found by the alt_stars id,
 * and keeps both in final fields. The static bind method is the only way to build it, and it
 * either returns a complete binding or throws.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zennomex.designsystem.stars.StarsComponent;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AltStarsFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StarsComponent stars;

  private AltStarsFrameBinding(@NonNull FrameLayout rootView, @NonNull StarsComponent stars) {
    this.rootView = rootView;
    this.stars = stars;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AltStarsFrameBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump past the return, and id still holds the id being
    // looked up, so the message below names that view.
    missingId: {
      id = R.id.alt_stars;
      StarsComponent stars = (StarsComponent) ViewBindings.findChildViewById(rootView, id);
      if (stars == null) {
        break missingId;
      }

      return new AltStarsFrameBinding((FrameLayout) rootView, stars);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
