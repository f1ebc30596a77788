/*
 * Wraps a view that is itself a TextView, so the root and the textView field refer to the same
 * object, and no child lookup happens.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class AltTextViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private AltTextViewBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AltTextViewBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException, and a root that is not a TextView fails
    // at the cast with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textView = (TextView) rootView;

    return new AltTextViewBinding((TextView) rootView, textView);
  }
}
