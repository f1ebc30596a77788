/*
 * Exposes an Android Context and the set of OrdersPage listeners.
 */
package app.signal;

import android.content.Context;

import java.util.Set;

public interface ComponentHost {

    Context getContext();

    Set<OrdersPage> getListeners();
}
