/*
 * Writes a CancelOrderAnotherReasonView into a CancelOrderAnotherReasonFragment's presenter field,
 * replacing any value set earlier.
 */
package app.cancelreason;

import cancelorder.CancelOrderAnotherReasonView;

public final class TripSettingsInjector {
  public static void injectState(
      CancelOrderAnotherReasonFragment instance, CancelOrderAnotherReasonView presenter) {
    instance.presenter = presenter;
  }
}
