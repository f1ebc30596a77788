/*
 * Two static setters assign fields of HistoryOrdersActivity directly, and setCallback puts a
 * HistoryOrdersEntryView into presenter. Each call overwrites the field without a null check, so a
 * null argument clears it.
 */
package app.historyorder;

import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity;

import app.core.resources.ResourceProvider;
import historyorders.HistoryOrdersEntryView;

/**
 * Field setters for HistoryOrdersActivity; setRouter actually stores a ResourceProvider into
 * resourceUtils.
 */
public final class HistoryOrdersInjectors {

  public static void setCallback(HistoryOrdersActivity _this, HistoryOrdersEntryView mainControl) {
    _this.presenter = mainControl;
  }

  public static void setRouter(HistoryOrdersActivity _this, ResourceProvider router) {
    _this.resourceUtils = router;
  }
}
