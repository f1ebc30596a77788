/*
 * Binds the debug panel layout's views to typed fields. inflate inflates the layout unattached,
 * optionally adds it to the parent itself, and hands the root to bind. bind looks up each required
 * child by id in a fixed order and only when all ten are found builds the binding through the
 * private constructor, casting the root to LinearLayout. The fields are final, so a binding's view
 * references never change after it is built.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;

/**
 * View binding of R.layout.debugging_panel, the debug panel sheet of
 * app.rating.di.DebuggingPanelDialogFragment (actions, test city picker, statistics and analytics
 * switches).
 */
public final class DebuggingPanelBinding implements ViewBinding {
  /**
   * The inflated layout's top view, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commonDebugPanelSendLogs;

  @NonNull
  public final TextView commonDebugPanelClearLogs;

  @NonNull
  public final TextView commonDebugPanelClearCache;

  @NonNull
  public final TextView commonDebugPanelClearImagesCache;

  @NonNull
  public final TextView commonDebugPanelSendRequestsStat;

  @NonNull
  public final Spinner commonDebugTestCity;

  /**
   * The two SwitchCompat toggles; every other action row here is a plain TextView.
   */
  @NonNull
  public final SwitchCompat commonDebugPanelStatsEnabled;

  @NonNull
  public final SwitchCompat commonDebugPanelAnalytics;

  @NonNull
  public final TextView commonDebugPanelMakeCrash;

  @NonNull
  public final TextView commonDebugPanelMapRepositoryAddresses;

  /**
   * Private, so instances come only from bind after every view was found; arguments follow the
   * field order.
   */
  private DebuggingPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView sendLogs,
      @NonNull TextView clearLogs, @NonNull TextView clearCache,
      @NonNull TextView clearImagesCache, @NonNull TextView sendRequestsStat,
      @NonNull Spinner testCity, @NonNull SwitchCompat statsEnabled,
      @NonNull SwitchCompat analytics, @NonNull TextView makeCrash,
      @NonNull TextView mapRepositoryAddresses) {
    this.rootView = rootView;
    this.commonDebugPanelSendLogs = sendLogs;
    this.commonDebugPanelClearLogs = clearLogs;
    this.commonDebugPanelClearCache = clearCache;
    this.commonDebugPanelClearImagesCache = clearImagesCache;
    this.commonDebugPanelSendRequestsStat = sendRequestsStat;
    this.commonDebugTestCity = testCity;
    this.commonDebugPanelStatsEnabled = statsEnabled;
    this.commonDebugPanelAnalytics = analytics;
    this.commonDebugPanelMakeCrash = makeCrash;
    this.commonDebugPanelMapRepositoryAddresses = mapRepositoryAddresses;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebuggingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, which bind
    // needs; parent still supplies the layout params.
    View root = inflater.inflate(R.layout.debugging_panel, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first view the layout lacks. */
  @NonNull
  public static DebuggingPanelBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view.
    int id;
    // Each failed lookup breaks out of this labelled block to the error path below; the block's
    // last statement returns, so success never reaches it.
    missingId: {
      id = R.id.common_debug_panel_send_logs;
      // Searches rootView's children for the id and yields null when none matches.
      TextView sendLogs = ViewBindings.findChildViewById(rootView, id);
      if (sendLogs == null) break missingId;
      id = R.id.common_debug_panel_clear_logs;
      TextView clearLogs = ViewBindings.findChildViewById(rootView, id);
      if (clearLogs == null) break missingId;
      id = R.id.common_debug_panel_clear_cache;
      TextView clearCache = ViewBindings.findChildViewById(rootView, id);
      if (clearCache == null) break missingId;
      id = R.id.common_debug_panel_clear_images_cache;
      TextView clearImagesCache = ViewBindings.findChildViewById(rootView, id);
      if (clearImagesCache == null) break missingId;
      id = R.id.common_debug_panel_send_requests_stat;
      TextView sendRequestsStat = ViewBindings.findChildViewById(rootView, id);
      if (sendRequestsStat == null) break missingId;
      id = R.id.common_debug_test_city;
      // The result is cast to the assigned type; a view of another class under this id throws
      // ClassCastException.
      Spinner testCity = ViewBindings.findChildViewById(rootView, id);
      if (testCity == null) break missingId;
      id = R.id.common_debug_panel_stats_enabled;
      SwitchCompat statsEnabled = ViewBindings.findChildViewById(rootView, id);
      if (statsEnabled == null) break missingId;
      id = R.id.common_debug_panel_analytics;
      SwitchCompat analytics = ViewBindings.findChildViewById(rootView, id);
      if (analytics == null) break missingId;
      id = R.id.common_debug_panel_make_crash;
      TextView makeCrash = ViewBindings.findChildViewById(rootView, id);
      if (makeCrash == null) break missingId;
      id = R.id.common_debug_panel_map_repository_addresses;
      TextView mapRepositoryAddresses = ViewBindings.findChildViewById(rootView, id);
      if (mapRepositoryAddresses == null) break missingId;
      // Another root type than LinearLayout throws ClassCastException at this cast.
      return new DebuggingPanelBinding((LinearLayout) rootView, sendLogs, clearLogs, clearCache,
          clearImagesCache, sendRequestsStat, testCity, statsEnabled, analytics, makeCrash,
          mapRepositoryAddresses);
    }
    // The full resource name, for example ending in common_debug_panel_clear_cache when that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
