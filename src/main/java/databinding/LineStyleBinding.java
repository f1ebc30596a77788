/*
 * Binds the divider row's single line view from an existing root. bind throws NullPointerException
 * naming the line_style layout when the id is not found, so line is always set.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zennomex.R;

/**
 * View binding for the divider row (line_style): one view whose background draws the line.
 */
public final class LineStyleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View line;

  private LineStyleBinding(@NonNull View rootView, @NonNull View line) {
    this.rootView = rootView;
    this.line = line;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LineStyleBinding bind(@NonNull View rootView) {
    // findViewById also checks rootView's own id, so the root itself may be the line view.
    View line = rootView.findViewById(R.id.line);
    if (line == null) {
      throw new NullPointerException("Missing required view in "
          + rootView.getResources().getResourceName(R.layout.line_style));
    }
    return new LineStyleBinding(rootView, line);
  }
}
