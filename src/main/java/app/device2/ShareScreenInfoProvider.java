/*
 * Builds an OrderedMap from the CellListSource's entries, keyed by index as a string. Each value
 * is a two-key map holding the pair's first and second elements. When the source has no data, an
 * empty map is returned.
 */
package app.device2;

import app.collections.OrderedMap;
import app.signal.ByteStrings;
import app.signal.CellListSource;

import zone.bi.mobile.fingerprint.api.FingerprintGeneralException;

class ShareScreenInfoProvider extends BaseSignal<OrderedMap> {
    static final String firstKey = ByteStrings.decode(new byte[0]);
    static final String secondKey = ByteStrings.decode(new byte[0]);
    final CellListSource dataSource;

    ShareScreenInfoProvider(CellListSource dataSource) {
        super(parameters.SignalType.ShareScreenInfo);
        this.dataSource = dataSource;
    }

    /**
     * Calls readValue directly, so the map is rebuilt on every call.
     */
    @Override
    public OrderedMap getValue() throws FingerprintGeneralException, SignalException {
        return readValue();
    }

    @Override
    protected OrderedMap readValue() throws SignalNotFoundException, CaptureNotStartedException, SignalUnavailableException, PermissionException2 {
        OrderedMap map = new OrderedMap();
        if (dataSource.hasData()) {
            for (int i = 0; i < dataSource.getCellEntries().size(); i++) {
                OrderedMap map2 = new OrderedMap();
                // From the seventh entry on, only the last entry is reported
                if (i >= 6) {
                    // Example: with 10 entries, keys "0" to "5" hold entries 0 to 5 and key "6"
                    // holds entry 9. With 7 or fewer entries, each entry keeps its own index.
                    int last = dataSource.getCellEntries().size() - 1;
                    map2.put(firstKey, dataSource.getCellEntries().get(last).first);
                    map2.put(secondKey, dataSource.getCellEntries().get(last).second);
                    map.put(String.valueOf(i), map2);
                    break;
                }

                map2.put(firstKey, dataSource.getCellEntries().get(i).first);
                map2.put(secondKey, dataSource.getCellEntries().get(i).second);
                map.put(String.valueOf(i), map2);
            }
        }
        return map;
    }
}
