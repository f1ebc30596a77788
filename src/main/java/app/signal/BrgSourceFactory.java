/*
 * Supplies a new Brg as the SensorSource, whatever Context is passed.
 */
package app.signal;

import android.content.Context;

import zone.bi.mobile.fingerprint.impl.ntl.Brg;

final class BrgSourceFactory implements SourceFactory {

    @Override
    public SensorSource createSource(Context context) {
        return new Brg();
    }
}
