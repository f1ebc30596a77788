/*
 * Static helpers that set two fields of a DeliveryDestinationFragment directly; each call
 * overwrites the field with the argument as given, null included.
 */
package app.delivery2;

import app.core.resources.ResourceProvider;
import app.helpers.DeviceHelper;

public final class ModelInjector {

    public static void injectRouter(
            DeliveryDestinationFragment modelItem,
            DeviceHelper router
    ) {
        modelItem.deviceHelper = router;
    }

    public static void injectCallbacks(
            DeliveryDestinationFragment instance,
            ResourceProvider resourceProvider
    ) {
        instance.resourceProvider = resourceProvider;
    }
}
