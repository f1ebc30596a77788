/*
 * Builds a map of package entries with their hours since install, split by whether the package is
 * in SignalType's known-app table. Entries come from the collector's headers, where each key is a
 * package name and each value is an optional label.
 */
package app.device2;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.collections.OrderedMap;
import model.SignalType;
import network.request.BaseRequest;

/**
 * List of installed apps
 */
class InstalledAppsSignal extends BaseSignal<OrderedMap> {

    private final Context context;
    private final BaseRequest<?> collector;

    InstalledAppsSignal(Context context, BaseRequest<?> collector) {
        super(SignalType.g);
        this.context = context;
        this.collector = collector;
    }

    /**
     * Hours since first install, truncated: installed 36.5 hours ago gives 36; a package the
     * package manager can't find gives -1.
     */
    private int getHoursSinceInstall(String appPid) {
        try {
            long firstInstallTime = context.getPackageManager().getPackageInfo(appPid, PackageManager.GET_PERMISSIONS).firstInstallTime;
            return (int) TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - firstInstallTime);
        } catch (PackageManager.NameNotFoundException ignored) {
            return -1;
        }
    }

    @Override
    protected OrderedMap readValue() {
        OrderedMap result = new OrderedMap();
        OrderedMap knownList = new OrderedMap(),
                otherList = new OrderedMap();
        Set<String> knownApps = SignalType.getKnownApps().keySet();
        for (Map.Entry<String, String> entry : collector.getHeaders().entrySet()) {
            // The label is preferred as the map key, with the package name as fallback; an entry
            // where both are empty is dropped.
            String key = entry.getValue().isEmpty() ? entry.getKey() : entry.getValue();
            if (key.isEmpty()) {
                continue;
            }
            int date = getHoursSinceInstall(entry.getKey());
            // Membership is tested on the package name, not on the label used as key, so two
            // packages sharing a label overwrite each other in the same group.
            if (knownApps.contains(entry.getKey())) {
                knownList.put(key, date);
            } else {
                otherList.put(key, date);
            }
        }
        // Each group is added under its SignalType's name only when it is non-empty and that type
        // is among the collector's tags, so the result may be empty.
        if (!knownList.isEmpty() && collector.getTags().contains(SignalType.h)) {
            result.put(SignalType.h.name(), knownList);
        }

        if (!otherList.isEmpty() && collector.getTags().contains(SignalType.i)) {
            result.put(SignalType.i.name(), otherList);
        }
        return result;
    }
}
