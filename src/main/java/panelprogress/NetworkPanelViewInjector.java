/*
 * Static setters that assign a NetworkPanelPresenter and a ResourceProvider straight to fields of
 * a NetworkPanelViewImpl; since the view lives in another package, both fields must be public.
 */
package panelprogress;

import com.zennomex.presentation.main.mainfragment.networkpanel.view.NetworkPanelViewImpl;

import app.core3.ResourceProvider;

import app.networkpanel.NetworkPanelPresenter;

public final class NetworkPanelViewInjector {

  public static void injectPresenter(NetworkPanelViewImpl networkPanelView, NetworkPanelPresenter presenter) {
    networkPanelView.presenter = presenter;
  }

  public static void injectResourceUtils(NetworkPanelViewImpl networkPanelView, ResourceProvider router) {
    networkPanelView.resourceUtils = router;
  }
}
