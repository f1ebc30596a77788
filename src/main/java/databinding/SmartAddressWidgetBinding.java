/*
 * Binds the smart-address card's icon, title and subtitle, together with one shimmer placeholder
 * for each of them. Because the layout is a merge, inflate adds its children straight into parent
 * and then binds parent, so getRoot returns the caller's view group. bind does no presence check:
 * each lookup result is cast and stored as found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zennomex.R;

/**
 * Binding of smart_address_widget (a merge layout): the smart-address card SmartAddressWidget.
 */
public final class SmartAddressWidgetBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ShimmerFrameLayout loadingShimmerIcon;

  @NonNull
  public final ShimmerFrameLayout loadingShimmerTitle;

  @NonNull
  public final ShimmerFrameLayout loadingShimmerSubtitle;

  private SmartAddressWidgetBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull TextView subtitle,
      @NonNull ShimmerFrameLayout loadingShimmerIcon,
      @NonNull ShimmerFrameLayout loadingShimmerTitle,
      @NonNull ShimmerFrameLayout loadingShimmerSubtitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.loadingShimmerIcon = loadingShimmerIcon;
    this.loadingShimmerTitle = loadingShimmerTitle;
    this.loadingShimmerSubtitle = loadingShimmerSubtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Inflates the layout into parent (a merge layout needs its parent). */
  @NonNull
  public static SmartAddressWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // With a root given and no attachToRoot argument, the inflater attaches the children to
    // parent, which a merge layout requires. The returned view is parent itself, so it is not
    // kept.
    inflater.inflate(R.layout.smart_address_widget, parent);
    return bind(parent);
  }

  @NonNull
  public static SmartAddressWidgetBinding bind(@NonNull View rootView) {
    // findViewById returns null for an absent id, and that null is stored as is; a view that
    // carries one of these ids but has another type throws ClassCastException at its cast.
    return new SmartAddressWidgetBinding(rootView,
        (ImageView) rootView.findViewById(R.id.icon),
        (TextView) rootView.findViewById(R.id.title),
        (TextView) rootView.findViewById(R.id.subtitle),
        (ShimmerFrameLayout) rootView.findViewById(R.id.loading_shimmer_icon),
        (ShimmerFrameLayout) rootView.findViewById(R.id.loading_shimmer_title),
        (ShimmerFrameLayout) rootView.findViewById(R.id.loading_shimmer_subtitle));
  }
}
