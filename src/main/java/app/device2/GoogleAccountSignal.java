/*
 * Reports the name of the first account of type "com.google" registered with AccountManager.
 */
package app.device2;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.signal.AndroidPermission;
import model.SignalType;

/**
 * Google ID.
 */
public class GoogleAccountSignal extends BaseSignal<String> {
    private final Context context;

    GoogleAccountSignal(Context context) {
        super(SignalType.GoogleID);
        this.context = context;
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected String readValue() throws SignalException {
        try {
            // With no such account the index access throws, and that lands in the catch below like
            // any other failure.
            Account googleAccount = AccountManager.get(context).getAccountsByType("com.google")[0];
            return googleAccount.name;
        } catch (Throwable e) {
            // The failure is blamed on the first missing permission, with READ_CONTACTS checked
            // before GET_ACCOUNTS. Only when both are granted is it reported as
            // CaptureNotStartedException, carrying the original throwable's text.
            if (!hasPermission(android.Manifest.permission.READ_CONTACTS)) {
                throw new PermissionException2(AndroidPermission.READ_CONTACTS);
            }
            if (!hasPermission(Manifest.permission.GET_ACCOUNTS)) {
                throw new PermissionException2(AndroidPermission.GET_ACCOUNTS);
            }
            throw new CaptureNotStartedException(e.toString());
        }
    }
}
