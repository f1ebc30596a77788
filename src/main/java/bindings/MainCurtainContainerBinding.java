/*
 * Binds main_curtain_container, whose root FrameLayout is the whole binding: no child views are
 * looked up. inflate creates the tree unattached, adds it to the parent on request and then wraps
 * the root through bind.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennomex.R;

/**
 * View binding for the main curtain's container (main_curtain_container): the root itself is the
 * curtain_container the main curtain fragment is added to.
 */
public final class MainCurtainContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private MainCurtainContainerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainCurtainContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_curtain_container, parent, false);
    // parent is only used when attachToParent is true, so a null parent is allowed only with
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainCurtainContainerBinding bind(@NonNull View rootView) {
    // Only null is rejected here; a root that is not a FrameLayout fails on the cast below with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new MainCurtainContainerBinding((FrameLayout) rootView);
  }
}
