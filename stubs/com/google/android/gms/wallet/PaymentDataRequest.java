// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served by Maven Central): the request
// for payment data.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
}
