package app.historyorder;

import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity;

import app.core3.ResourceProvider;
import app.historyorders.HistoryOrdersMainControl;

/**
 * Field setters for HistoryOrdersActivity; setRouter actually stores a ResourceProvider into
 * resourceProvider.
 */
public final class HistoryOrdersInjectors {

  public static void setCallback(HistoryOrdersActivity _this, HistoryOrdersMainControl mainControl) {
    _this.mainControl = mainControl;
  }

  public static void setRouter(HistoryOrdersActivity _this, ResourceProvider router) {
    _this.resourceProvider = router;
  }
}
