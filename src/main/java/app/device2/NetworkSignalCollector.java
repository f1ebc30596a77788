/*
 * Builds one ordered map from a chosen subset of four sub-signals, keyed by each sub-signal's type
 * name. The constructor keeps only the sub-signals whose type appears in the requested set, in a
 * fixed order, and collect fills the base result with their values.
 */
package app.device2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.collections.OrderedMap;
import fingerprint.core.SignalType;

class NetworkSignalCollector extends BaseSignal<OrderedMap> {
    private final List<BaseSignal<?>> collectors = new ArrayList<>();

    NetworkSignalCollector(Set<SignalType> signalTypes, BssidSignal bssidSignal, RssiSignal rssiSignal,
                           FrequencySignal frequencySignal, SsidSignal ssidSignal) {
        super(SignalType.v);
        if (signalTypes.contains(SignalType.w)) {
            collectors.add(bssidSignal);
        }
        if (signalTypes.contains(SignalType.x)) {
            collectors.add(rssiSignal);
        }
        if (signalTypes.contains(SignalType.y)) {
            collectors.add(frequencySignal);
        }
        if (signalTypes.contains(SignalType.SSID)) {
            collectors.add(ssidSignal);
        }
    }

    @Override
    public OrderedMap collect() throws SignalException {
        // A null base result ends collection with null, and no sub-signal is queried.
        OrderedMap result = super.collect();
        if (result == null) {
            return null;
        }
        for (BaseSignal<?> signal : collectors) {
            SignalType signalType = signal.getSignalType();
            String key = signalType.name();
            try {
                Serializable value = signal.collect();
                if (value != null) {
                    result.put(key, value);
                } else {
                    // A null value removes any existing entry for the key instead of storing null.
                    result.remove(key);
                }
            } catch (SignalException e) {
                // Failures become an error value only for types that report errors; other failures
                // drop the key, and a failed sub-signal never stops the remaining ones.
                if (signalType.reportsErrors()) {
                    result.put(key, e.toErrorValue(signalType));
                } else {
                    result.remove(key);
                }
            }
        }
        return result;
    }

    @Override
    protected OrderedMap createResult() {
        return new OrderedMap();
    }
}
