/*
 * Sets the presenter field of a PaidCancellationBottomSheet to the given PaidCancellationView.
 */
package app.veltedor;

import veltedor.PaidCancellationView;

public final class FieldInjector {
    public static void setHandler(PaidCancellationBottomSheet instance, PaidCancellationView handler) {
        instance.presenter = handler;
    }
}
