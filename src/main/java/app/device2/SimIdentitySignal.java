/*
 * Collects IMEI, IMSI and SIM serial into one map, including each only when its SignalType is in
 * the enabled set. Every read goes through valueOrDefault, so a failure or missing value appears
 * as "-1" instead of stopping the collection.
 */
package app.device2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Set;

import app.collections.OrderedMap;
import model.SignalType;

public class SimIdentitySignal extends BaseSignal<OrderedMap> {

    private final TelephonyManager telephonyManager;
    private final Set<SignalType> enabledSignals;
    private final Context context;

    SimIdentitySignal(Set<SignalType> enabledSignals, Context context) {
        super(SignalType.n1);
        telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        this.enabledSignals = enabledSignals;
        this.context = context;
    }

    /**
     * Lets getter method references be passed to valueOrDefault.
     */
    private interface ValueSupplier {
        String get();
    }

    private String getIccId2() {
        // The first active subscription's ICCID is preferred; with a null or empty list, the
        // telephony manager's SIM serial is used.
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        if (activeSubscriptionInfoList != null && !activeSubscriptionInfoList.isEmpty()) return activeSubscriptionInfoList.get(0).getIccId();
        return telephonyManager.getSimSerialNumber();
    }

    private String valueOrDefault(ValueSupplier valueSupplier) {
        // Any throwable, a null or an empty string yields "-1"; e.g. an exception thrown by
        // getSubscriberId stores "-1" under "IMSI".
        String result = "-1";
        try {
            result = valueSupplier.get();
        } catch (Throwable ignored) {
        }
        return result == null || result.isEmpty() ? "-1" : result;
    }

    public String getSubscriberId() {
        return telephonyManager.getSubscriberId();
    }

    public String getImei() {
        String imei2;
        // On dual-SIM devices slot 0 is read. Before Android O the device id is used instead and
        // falls back to ANDROID_ID when it is empty; on O and later there is no such fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            imei2 = telephonyManager.getPhoneCount() == 2 ? telephonyManager.getImei(0) : telephonyManager.getImei();
        } else {
            imei2 =  telephonyManager.getPhoneCount() == 2 ? telephonyManager.getDeviceId(0) : telephonyManager.getDeviceId();
            if (imei2 == null || imei2.length() == 0) {
                imei2 = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return imei2;
    }

    /**
     * Read sim cards value
     */
    @Override
    protected OrderedMap readValue() throws SignalException {

        // Keys are added in the order IMEI, IMSI, SIM, and an empty enabled set yields an empty
        // map.
        OrderedMap result = new OrderedMap();

        if (enabledSignals.contains(SignalType.o1)) {
            result.put("IMEI", valueOrDefault(this::getImei));
        }

        if (enabledSignals.contains(SignalType.p1)) {
            result.put("IMSI", valueOrDefault(this::getSubscriberId));
        }

        if (enabledSignals.contains(SignalType.SIM)) {
            result.put("SIM", valueOrDefault(this::getIccId2));
        }

        return result;
    }
}
