/*
 * The layout's root is a FrameLayout with no child views bound, so the binding exposes only that
 * root. inflate creates the layout detached, optionally adds it to parent, and hands it to bind,
 * which only checks for null and casts.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennomex.R;

/**
 * View binding for the modal curtains' container (modal_curtains): the root itself is the
 * curtains_container the modal curtains are added to.
 */
public final class ModalCurtainsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ModalCurtainsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalCurtainsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.modal_curtains, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalCurtainsBinding bind(@NonNull View rootView) {
    // This explicit check gives a named NullPointerException to Java callers that pass null
    // despite @NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a FrameLayout, such as another layout's root, throws ClassCastException
    // here.
    return new ModalCurtainsBinding((FrameLayout) rootView);
  }
}
