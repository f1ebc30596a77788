/*
 * Wraps an already inflated row view and gives typed access to its title, subtitle and icon. bind
 * looks each view up by id once and fails fast if any is absent, so the public fields are never
 * null once a binding exists.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zennomex.R;

/**
 * View binding for a tracking list row (badge, BadgeViewHolder): its title with the icon, the value below it and the chevron.
 */
public final class BadgeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView icon;

  private BadgeBinding(@NonNull View rootView, @NonNull TextView title, @NonNull TextView subtitle,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.icon = icon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeBinding bind(@NonNull View rootView) {
    TextView title = rootView.findViewById(R.id.title);
    TextView subtitle = rootView.findViewById(R.id.subtitle);
    ImageView icon = rootView.findViewById(R.id.icon);
    // If any of the three ids is not found under rootView, this throws NullPointerException naming
    // the badge layout resource instead of returning a binding with a null field.
    if (title == null || subtitle == null || icon == null) {
      throw new NullPointerException("Missing required view in "
          + rootView.getResources().getResourceName(R.layout.badge));
    }
    return new BadgeBinding(rootView, title, subtitle, icon);
  }
}
