/*
 * Wraps a layout whose root is a LinearLayoutCompat and whose children are not bound, so bind only
 * checks for null and casts the root. inflate builds R.layout.fragment_debugging_ui_components
 * first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zennomex.R;

public final class DebugUiComponentsBinding implements ViewBinding {
  private final LinearLayoutCompat rootView;

  private DebugUiComponentsBinding(LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  public static DebugUiComponentsBinding bind(View rootView) {
    // With no child lookups there is no id to report, so a null root is rejected explicitly with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DebugUiComponentsBinding((LinearLayoutCompat) rootView);
  }

  public static DebugUiComponentsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_debugging_ui_components, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
