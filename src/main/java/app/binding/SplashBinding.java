/*
 * Holds typed references to the splash layout's FrameLayout root and its two ViewStub
 * placeholders. inflate builds the layout and delegates to bind, which requires both stubs and
 * reports the first missing one by resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;

public final class SplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewStub defaultStub;

  @NonNull
  public final ViewStub newYearStub;

  private SplashBinding(@NonNull FrameLayout rootView, @NonNull ViewStub defaultStub,
      @NonNull ViewStub newYearStub) {
    this.rootView = rootView;
    this.defaultStub = defaultStub;
    this.newYearStub = newYearStub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used here only for layout params; the root is added to it below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // defaultStub is checked first, so if both stubs are absent the exception names defaultStub.
      id = R.id.defaultStub;
      ViewStub defaultStub = ViewBindings.findChildViewById(rootView, id);
      if (defaultStub == null) {
        break missingId;
      }

      id = R.id.newYearStub;
      ViewStub newYearStub = ViewBindings.findChildViewById(rootView, id);
      if (newYearStub == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a FrameLayout.
      return new SplashBinding((FrameLayout) rootView, defaultStub, newYearStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
