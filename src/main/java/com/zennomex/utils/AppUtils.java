package com.zennomex.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import androidx.core.content.ContextCompat;

/**
 * Device and system actions of the app: network state, foreground state, clipboard, phone calls
 * and permission checks. Written in Java so that Kotlin callers may read each getter as a call or
 * as a property, as they do.
 */
public class AppUtils {

    private final Context context;

    public AppUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public boolean isOnline() {
        return isNetworkAvailable();
    }

    public boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** Opens the dialer with [phone] filled in. */
    public void openDialer(String phone) {
        startPhoneIntent(Intent.ACTION_DIAL, phone);
    }

    /** Opens the dialer to call [phone]; the user confirms the call there. */
    public void callPhone(String phone) {
        openDialer(phone);
    }

    private void startPhoneIntent(String action, String phone) {
        Intent intent = new Intent(action, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No dialer on this device: nothing to open.
        }
    }
}
