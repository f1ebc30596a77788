/*
 * Reports, as the ShareScreen boolean, whether the given CellListSource has data.
 */
package app.device2;

import app.signal.CellListSource;
import model.SignalType;

import zone.bi.mobile.fingerprint.api.FingerprintGeneralException;

/**
 * Share screen
 */
class ScreenSharingSignal extends BaseSignal<Boolean> {

    final CellListSource screenSharer;

    ScreenSharingSignal(CellListSource screenSharer) {
        super(SignalType.ShareScreen);
        this.screenSharer = screenSharer;
    }

    /**
     * Returns readValue directly instead of going through the base collect, so each call answers
     * straight from the source's hasData.
     */
    @Override
    public Boolean collect() throws FingerprintGeneralException, SignalException {
        return readValue();
    }

    @Override
    protected Boolean readValue() throws SignalReadException, CaptureNotStartedException, SignalUnavailableException, PermissionException2 {
        return screenSharer.hasData();
    }

}
