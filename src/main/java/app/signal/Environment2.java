/*
 * Contract for checking support and enablement, creating a CsReader for a Context, and supplying
 * time and score sources.
 */
package app.signal;

import android.content.Context;

import zone.bi.mobile.fingerprint.impl.cs.CsReader;

public interface Environment2 {

    boolean isSupported(Context appContext);

    boolean isEnabled();

    CsReader createReader(Context appContext);

    OrdersState getTimeSource();

    ScoreSource getScoreSource();
}
