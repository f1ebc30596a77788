package app.veltedor;

import veltedor.VelteDorView;

public final class FieldInjector {
    /**
     * Writes handler directly into the presenter field, with no null check.
     */
    public static void setHandler(VelteDorBottomSheet instance, VelteDorView handler) {
        instance.presenter = handler;
    }
}
