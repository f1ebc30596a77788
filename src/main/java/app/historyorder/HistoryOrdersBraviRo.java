/*
 * Static setters that write five dependencies into a HistoryOrderFragment's fields, each replacing
 * any earlier value. setAnalytics stores a FeatureToggles in the analytics field, and setPresenter
 * takes a HistoryOrdersView.
 */
package app.historyorder;

import app.core3.ResourceProvider;
import app.device.PriceFormatter;
import app.historyorders.HistoryOrdersView;
import app.order.map.OrderMapRenderer;
import featuretoggle.FeatureToggles;

public final class HistoryOrdersMembersInjector {

  public static void setPresenter(HistoryOrderFragment _this, HistoryOrdersView value) {
    _this.presenter = value;
  }

  public static void setHistoryOrderMapHelper(HistoryOrderFragment _this, OrderMapRenderer value) {
    _this.historyOrderMapHelper = value;
  }

  public static void setResourceUtils(HistoryOrderFragment _this, ResourceProvider value) {
    _this.resourceUtils = value;
  }

  public static void setPriceFormat(HistoryOrderFragment _this, PriceFormatter value) {
    _this.priceFormat = value;
  }

  public static void setAnalytics(HistoryOrderFragment _this, FeatureToggles value) {
    _this.analytics = value;
  }
}
