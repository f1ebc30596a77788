/*
 * Reports whether the active network carries VPN transport, fetching the ConnectivityManager from
 * the Context on each read.
 */
package app.device2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class VpnConnectionProvider extends BaseSignal<Boolean> {

    private final Context context;

    VpnConnectionProvider(Context context) {
        super(parameters.SignalType.VpnConnection);
        this.context = context;
    }

    @Override
    protected Boolean readValue() throws SignalException {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager, or with no capabilities for the active network, the
        // answer is false rather than an exception. Only a VPN transport on the active network
        // gives true.
        if (connectivityManager == null) return false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
