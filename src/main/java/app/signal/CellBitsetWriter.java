/*
 * Turns the codes of all records in a LogState into a Base64 bitmask and stores it in an
 * OrderedMap under PARAM_KEY. Each code sets one bit, so repeated codes collapse into one; codes 0
 * and 3 set bits 0 and 3, giving the single byte 9, encoded as CQ==. An empty state gives an empty
 * byte array.
 */
package app.signal;

import android.util.Base64;

import java.util.BitSet;

import core.LogState;
import core.LogState.LogRecord;
import app.collections.OrderedMap;

public final class CellBitsetWriter implements CellWriter {

    static final String PARAM_KEY = StringDecoder.decode(new byte[]{});

    private String encodeBits(LogState state) {
        BitSet bits = new BitSet(8);
        for (LogRecord entry : state.getRecords()) {
            bits.set(entry.getCode());
        }
        byte[] byteArray = bits.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    @Override
    public void write(final OrderedMap params, final LogState state) {
        final String bits = encodeBits(state);
        params.put(PARAM_KEY, bits);
    }
}
