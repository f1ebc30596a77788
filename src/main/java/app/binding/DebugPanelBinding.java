/*
 * Binds the debugging panel layout, a LinearLayout root with ten required children: seven TextView
 * actions and three CheckBox toggles. inflate builds R.layout.fragment_debugging_panel and passes
 * the root to bind. bind looks each child up by id and throws on the first one absent. The binding
 * exposes the children as final public fields and the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;

public final class DebugPanelBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView clearCache;

  public final TextView clearImagesCache;

  public final TextView clearLogs;

  public final TextView makeCrash;

  public final TextView mapRepositoryAddresses;

  public final TextView sendLogs;

  public final TextView sendRequestsStat;

  public final CheckBox testCity;

  public final CheckBox testMaps;

  public final CheckBox testPayments;

  private DebugPanelBinding(LinearLayout rootView, TextView clearCache, TextView clearImagesCache,
      TextView clearLogs, TextView makeCrash, TextView mapRepositoryAddresses, TextView sendLogs,
      TextView sendRequestsStat, CheckBox testCity, CheckBox testMaps, CheckBox testPayments) {
    this.rootView = rootView;
    this.clearCache = clearCache;
    this.clearImagesCache = clearImagesCache;
    this.clearLogs = clearLogs;
    this.makeCrash = makeCrash;
    this.mapRepositoryAddresses = mapRepositoryAddresses;
    this.sendLogs = sendLogs;
    this.sendRequestsStat = sendRequestsStat;
    this.testCity = testCity;
    this.testMaps = testMaps;
    this.testPayments = testPayments;
  }

  public static DebugPanelBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Every lookup must succeed before the constructor runs. A null at any step breaks to the
    // throw with id naming that step, so when several views are missing only the earliest in this
    // list is reported.
    missingId: {
      id = R.id.common_debug_panel_clear_cache;
      TextView clearCache = ViewBindings.findChildViewById(rootView, id);
      if (clearCache == null) {
        break missingId;
      }

      id = R.id.common_debug_panel_clear_images_cache;
      TextView clearImagesCache = ViewBindings.findChildViewById(rootView, id);
      if (clearImagesCache == null) {
        break missingId;
      }

      id = R.id.common_debug_panel_clear_logs;
      TextView clearLogs = ViewBindings.findChildViewById(rootView, id);
      if (clearLogs == null) {
        break missingId;
      }

      id = R.id.common_debug_panel_make_crash;
      TextView makeCrash = ViewBindings.findChildViewById(rootView, id);
      if (makeCrash == null) {
        break missingId;
      }

      id = R.id.common_debug_panel_map_repository_addresses;
      TextView mapRepositoryAddresses = ViewBindings.findChildViewById(rootView, id);
      if (mapRepositoryAddresses == null) {
        break missingId;
      }

      id = R.id.common_debug_panel_send_logs;
      TextView sendLogs = ViewBindings.findChildViewById(rootView, id);
      if (sendLogs == null) {
        break missingId;
      }

      id = R.id.common_debug_panel_send_requests_stat;
      TextView sendRequestsStat = ViewBindings.findChildViewById(rootView, id);
      if (sendRequestsStat == null) {
        break missingId;
      }

      id = R.id.common_debug_panel_test_city;
      CheckBox testCity = ViewBindings.findChildViewById(rootView, id);
      if (testCity == null) {
        break missingId;
      }

      id = R.id.common_debug_panel_test_maps;
      CheckBox testMaps = ViewBindings.findChildViewById(rootView, id);
      if (testMaps == null) {
        break missingId;
      }

      id = R.id.common_debug_panel_test_payments;
      CheckBox testPayments = ViewBindings.findChildViewById(rootView, id);
      if (testPayments == null) {
        break missingId;
      }

      // The root cast happens only after all ten lookups pass. A root of the wrong type therefore
      // fails with ClassCastException here rather than as a missing view.
      return new DebugPanelBinding((LinearLayout) rootView, clearCache, clearImagesCache, clearLogs,
          makeCrash, mapRepositoryAddresses, sendLogs, sendRequestsStat, testCity, testMaps,
          testPayments);
    }
    // Resolves the id through the root's own Resources, so the message shows the entry name, such
    // as one ending in id/common_debug_panel_make_crash, rather than the integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DebugPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached but with parent for layout params, then adds the view explicitly if asked.
    // A null parent with attachToParent true throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.fragment_debugging_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
