/*
 * Inflates the analytics settings layout and binds its app bar and marketing switch; inflate is
 * the only way to get an instance. Inflation always passes false for attachToRoot and then adds
 * the view to parent itself when asked, so the returned root is the layout's own root, not the
 * parent. Both children are checked for presence before the binding is built.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennomex.R;
import com.zennomex.designsystem.appbar.SimpleAppBarComponent;

/**
 * View binding for the analytics settings screen (fragment_analytic_settings): its app bar and the marketing
 * analytics switch.
 */
public final class FragmentAnalyticSettingsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SimpleAppBarComponent appBar;

  @NonNull
  public final CompoundButton marketingAnalyticsSwitch;

  private FragmentAnalyticSettingsBinding(@NonNull View rootView, @NonNull SimpleAppBarComponent appBar,
      @NonNull CompoundButton marketingAnalyticsSwitch) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.marketingAnalyticsSwitch = marketingAnalyticsSwitch;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnalyticSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root, while a non-null parent still
    // supplies the layout params used during inflation.
    View root = inflater.inflate(R.layout.fragment_analytic_settings, parent, false);
    // parent is @Nullable, but asking to attach with a null parent throws NullPointerException
    // here, so callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    SimpleAppBarComponent appBar = root.findViewById(R.id.appBar);
    CompoundButton marketingAnalyticsSwitch = root.findViewById(R.id.marketingAnalyticsSwitch);
    // A missing id fails here with a message naming the fragment_analytic_settings layout, so
    // appBar and marketingAnalyticsSwitch are never null afterwards.
    if (appBar == null || marketingAnalyticsSwitch == null) {
      throw new NullPointerException("Missing required view in "
          + root.getResources().getResourceName(R.layout.fragment_analytic_settings));
    }
    return new FragmentAnalyticSettingsBinding(root, appBar, marketingAnalyticsSwitch);
  }
}
