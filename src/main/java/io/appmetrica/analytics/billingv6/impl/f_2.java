/*
 * Receives the product details answer to a billing client query and moves its processing onto the
 * UtilsProvider's worker executor, so the callback only schedules a new e_2. The fields keep the
 * constructor's arguments, and that e_2 is given this listener together with the result and the
 * details list.
 */
package io.appmetrica.analytics.billingv6.impl;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

import io.appmetrica.analytics.billinginterface.internal.library.UtilsProvider;

import java.util.List;

public final class f_2 implements ProductDetailsResponseListener {

    public final String a;
    public final BillingClient b;
    public final UtilsProvider c;
    public final l20.a_2 d;
    public final List e;
    public final d_2 f;
    public final n_2 g;

    public f_2(
            String type,
            BillingClient billingClient,
            UtilsProvider utilsProvider,
            h_2 handler,
            List productIds,
            d_2 callback,
            n_2 billingStorage
    ) {
        this.a = type;
        this.b = billingClient;
        this.c = utilsProvider;
        this.d = handler;
        this.e = productIds;
        this.f = callback;
        this.g = billingStorage;
    }

    @Override
    public final void onProductDetailsResponse(
            BillingResult result,
            List productDetailsList
    ) {
        c.getWorkerExecutor().execute(
                new e_2(this, result, productDetailsList)
        );
    }
}
