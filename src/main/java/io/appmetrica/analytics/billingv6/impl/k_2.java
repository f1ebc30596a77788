/*
 * Receives a purchases query answer and hands it, with this listener, to a new j_2 run on the
 * UtilsProvider's worker executor, so the callback itself does no processing. The fields are final
 * and public, so each j_2 sees the values this listener was built with.
 */
package io.appmetrica.analytics.billingv6.impl;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import io.appmetrica.analytics.billinginterface.internal.library.UtilsProvider;

import java.util.List;

public final class k_2 implements PurchasesResponseListener {

    public final UtilsProvider a;
    public final l20.a_2 b;
    public final List c;
    public final List d;
    public final d_2 e;
    public final n_2 f;

    public k_2(
            UtilsProvider utilsProvider,
            l20.a_2 handler,
            List inappPurchases,
            List subsPurchases,
            d_2 callback,
            n_2 billingStorage
    ) {
        this.a = utilsProvider;
        this.b = handler;
        this.c = inappPurchases;
        this.d = subsPurchases;
        this.e = callback;
        this.f = billingStorage;
    }

    @Override
    public final void onQueryPurchasesResponse(
            BillingResult billingResult,
            List history
    ) {
        a.getWorkerExecutor().execute(
                new j_2(this, billingResult, history)
        );
    }
}
