/*
 * Aggregates a configurable set of device sub-signals into a one-element item list holding a
 * single ordered map, and also serves as the LocationListener and async collector whose task
 * requests location updates. The constructor keeps only the sub-signals whose type is in the
 * requested set. collect first checks whether a persistent ID value arrives within the provider's
 * timeout, then collects every sub-signal, and finally rewrites the GPS status and may start a
 * location task when no last known location exists and no ID was found.
 */
package app.device2;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import app.collections.ItemList;
import app.collections.OrderedMap;
import app.signal.LocationUtils;
import app.signal.PersistentValue;
import app.signal.SignalSource;
import fingerprint.core.DeviceIdProvider;
import fingerprint.core.SignalCallback;
import fingerprint.core.SignalType;
import zone.bi.mobile.fingerprint.api.FingerprintGeneralException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

class SignalCollector extends BaseSignal<ItemList> implements AsyncCollector<String>, LocationListener {
    /**
     * Package-visible because LocationRequestTask uses it for service and permission lookups.
     */
    final Context context;
    private final SignalSource sourceInfo;
    private final DeviceIdProvider deviceIdProvider;
    private final LocationManager locationManager;
    /**
     * Insertion order here is the order in which sub-signals are collected.
     */
    private final List<BaseSignal<?>> collectors = new ArrayList<>();

    SignalCollector(Set<SignalType> signalTypes, Context context, SignalSource sourceInfo,
                    DeviceIdProvider deviceIdProvider, LocationManager locationManager, BatteryStateSignal batteryState,
                    GpsLocationProvider gpsLocationProvider, ScreenSignal screenSignal, PersistentIdSignal persistentIdSignal,
                    OrdersState ordersState, AppListSignal appListSignal, InsetsSignal insetsSignal,
                    ProxySignal proxySignal, GpsStatusSignal gpsStatus, TimestampSignal timestampSignal) {
        super(SignalType.Y);
        this.context = context;
        this.sourceInfo = sourceInfo;
        this.deviceIdProvider = deviceIdProvider;
        this.locationManager = locationManager;
        if (signalTypes.contains(SignalType.Z)) {
            this.collectors.add(batteryState);
        }
        if (signalTypes.contains(SignalType.a0)) {
            this.collectors.add(gpsLocationProvider);
        }
        if (signalTypes.contains(SignalType.b0)) {
            this.collectors.add(screenSignal);
        }
        if (signalTypes.contains(SignalType.d0)) {
            this.collectors.add(persistentIdSignal);
        }
        if (signalTypes.contains(SignalType.c0)) {
            this.collectors.add(ordersState);
        }
        if (signalTypes.contains(SignalType.e0)) {
            this.collectors.add(appListSignal);
        }
        if (signalTypes.contains(SignalType.f0)) {
            this.collectors.add(insetsSignal);
        }
        if (signalTypes.contains(SignalType.g0)) {
            this.collectors.add(proxySignal);
        }
        if (signalTypes.contains(SignalType.h0)) {
            this.collectors.add(gpsStatus);
        }
        if (signalTypes.contains(SignalType.Timestamp)) {
            this.collectors.add(timestampSignal);
        }
    }

    @Override
    public CollectTask createTask(SignalCallback signalCallback) {
        // Each call creates a fresh task bound to this collector, which is also the listener
        // handed to the location service.
        return new LocationRequestTask(this, signalCallback);
    }

    @Override
    public ItemList collect() throws FingerprintGeneralException, SignalException {
        boolean isIdSignalExist;
        ItemList items = super.collect();
        // Throws NullPointerException if the base collection returned no list.
        Objects.requireNonNull(items);
        OrderedMap orderedMap = new OrderedMap();
        Iterator<BaseSignal<?>> it = this.collectors.iterator();
        // Scans for a PersistentIdSignal that yields a non-null value within the provider's
        // millisecond timeout; the first match sets the flag and ends the scan, and reaching the
        // end leaves the flag false.
        while (true) {
            if (!it.hasNext()) {
                isIdSignalExist = false;
                break;
            }
            BaseSignal<?> collector = it.next();
            if ((collector instanceof PersistentIdSignal) && ((PersistentValue) collector).getValueWithTimeout(this.deviceIdProvider.getMillis()) != null) {
                isIdSignalExist = true;
                break;
            }
        }
        for (BaseSignal<?> signal : this.collectors) {
            SignalType signalType = signal.getSignalType();
            String key = signalType.name();
            try {
                Serializable result = signal.collect();
                // Null results are skipped, so that key is simply absent from the map.
                if (result != null) {
                    orderedMap.put(key, result);
                }
            } catch (SignalException signalException) {
                // Error-reporting types store an error value instead; other failures leave the key
                // out, and collection continues with the next sub-signal.
                if (signalType.reportsErrors()) {
                    orderedMap.put(key, signalException.toErrorValue(signalType));
                } else {
                    orderedMap.remove(key);
                }
            }
        }
        // Without a known location, a "0" GPS status is reported as "2" and location updates are requested
        if ((this.locationManager == null || LocationUtils.getBestLastKnownLocation(this.locationManager) == null) && !isIdSignalExist) {
            // Reached only when there is no location manager or no last known location, and no
            // persistent ID was found.
            for (BaseSignal<?> signalCollector : this.collectors) {
                if (signalCollector instanceof GpsStatusSignal) {
                    String res = (String) orderedMap.get(signalCollector.getSignalType().name());
                    // Only the exact string "0" is rewritten; any other status, or a missing
                    // entry, stays as it is.
                    if (res != null && res.equals("0")) {
                        orderedMap.put(signalCollector.getSignalType().name(), "2");
                        // The task's run is invoked directly with no callback, and only when the
                        // gps provider is enabled.
                        if (this.locationManager != null && this.locationManager.isProviderEnabled("gps")) {
                            this.createTask(null).run();
                        }
                    }
                }
            }
        }
        // Exactly one map is added, matching the list capacity of 1 set in createResult.
        items.add(orderedMap);
        return items;
    }

    @Override
    protected ItemList createResult() {
        return new ItemList(1);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public SignalSource getStorage() {
        return sourceInfo;
    }
}
