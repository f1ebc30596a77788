/*
 * Handles a BillingResult for its owner: on success it starts a purchase history query for "inapp"
 * and then "subs", each with its own listener that is first added to owner.d.b; otherwise it only
 * reports that the update finished.
 */
package io.appmetrica.analytics.billingv6.impl;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchaseHistoryParams;

import io.appmetrica.analytics.coreutils.internal.executors.SafeRunnable;

import kotlin.collections.CollectionsKt;

public final class a_2 extends SafeRunnable {

    public final b_2 a;
    public final BillingResult b;

    public a_2(b_2 owner, BillingResult result) {
        a = owner;
        b = result;
    }

    @Override
    public final void runSafety() {
        b_2 owner = a;
        BillingResult result = b;
        // Any code other than 0, the billing library's OK code, ends the work here with no query
        // made.
        if (result.getResponseCode() != 0) {
            owner.e.onUpdateFinished();
            return;
        }
        // Query purchase history for each product type
        for (String type : CollectionsKt.listOf(new String[]{"inapp", "subs"})) {
            d_2 tracker;
            i_2 listener = new i_2(owner.a, owner.b, owner.c, type, tracker = owner.d, owner.e);
            tracker.b.add(listener);
            // When the client is not ready, the listener goes to owner.d.a() instead of a query,
            // and completion is reported for that type.
            if (owner.b.isReady()) {
                owner.b.queryPurchaseHistoryAsync(
                        QueryPurchaseHistoryParams.newBuilder().setProductType(type).build(), listener);
                continue;
            }
            owner.d.a(listener);
            owner.e.onUpdateFinished();
        }
    }
}
