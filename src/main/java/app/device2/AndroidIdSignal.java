/*
 * Reads the ANDROID_ID secure setting through the given context's content resolver and reports it
 * as the OS_ID signal string.
 */
package app.device2;

import android.content.Context;
import android.provider.Settings;

import model.SignalType;

/**
 * Unique Device Id
 */
class AndroidIdSignal extends BaseSignal<String> {
    private final Context context;

    AndroidIdSignal(Context context) {
        super(SignalType.OS_ID);
        this.context = context;
    }

    @Override
    protected String readValue() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
