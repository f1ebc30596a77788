// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served by Maven Central): the payment
// data a result intent carries; this host's Google Pay never puts any there.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {

    public static PaymentData getFromIntent(Intent intent) {
        return null;
    }
}
