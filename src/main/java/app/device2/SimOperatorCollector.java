/*
 * Returns the mobile network code as a string, read from the telephony network operator, with the
 * resource configuration as a fallback.
 */
package app.device2;

import android.content.Context;
import android.telephony.TelephonyManager;

import fingerprint.core.SignalType;

class SimOperatorCollector extends BaseSignal<String> {
    private final Context context;
    private final TelephonyManager telephony;

    SimOperatorCollector(Context context, TelephonyManager telephony) {
        super(SignalType.MNC);
        this.context = context;
        this.telephony = telephony;
    }

    @Override
    protected String createResult() throws SignalUnavailableException {
        if (this.telephony == null) {
            throw new SignalUnavailableException("mTelephonyManager == null");
        }
        if (this.telephony.getSimState() == 1) {
            throw new SignalUnavailableException("Sim card is not inserted");
        }
        String networkOperator = this.telephony.getNetworkOperator();
        // This exact operator value maps straight to "00" before any parsing.
        if (networkOperator.equals("00000")) {
            return "00";
        }
        try {
            // The digits after the first three are parsed as an int, so "12305" yields 5 and
            // "123406" yields 406. Strings of three or fewer characters fall back to the
            // configuration's mnc, and parse failures become SignalUnavailableException.
            int mnc = !networkOperator.isEmpty() && networkOperator.length() > 3 ? Integer.parseInt(networkOperator.substring(3)) : this.context.getResources().getConfiguration().mnc;
            return String.valueOf(mnc);
        } catch (Exception e) {
            throw new SignalUnavailableException(e.getMessage());
        }
    }
}
