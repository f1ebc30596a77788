/*
 * Keeps billing info in memory, keyed by product id, on top of a BillingInfoStorage: the
 * constructor loads the stored list and first-check flag once, reads come from the map, and each
 * change writes the whole list back with the flag.
 */
package io.appmetrica.analytics.billingv6.impl;

import io.appmetrica.analytics.billinginterface.internal.BillingInfo;
import io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoManager;
import io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoStorage;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class c_2 implements BillingInfoManager {

    public final BillingInfoStorage a;
    public boolean b;
    public final LinkedHashMap<String, BillingInfo> c;

    public c_2(BillingInfoStorage storage) {
        this.a = storage;
        b = storage.isFirstInappCheckOccurred();
        LinkedHashMap<String, BillingInfo> billingInfoByProductId = new LinkedHashMap<>();
        for (BillingInfo info : storage.getBillingInfo()) {
            // For a repeated product id the later entry wins, while the LinkedHashMap keeps that
            // key's first position.
            billingInfoByProductId.put(info.productId, info);
        }
        c = billingInfoByProductId;
    }

    @Override
    public final BillingInfo get(String productId) {
        return c.get(productId);
    }

    @Override
    public final boolean isFirstInappCheckOccurred() {
        return b;
    }

    @Override
    public final void markFirstInappCheckOccurred() {
        // Only the first call saves; later calls change nothing and skip storage.
        if (!b) {
            b = true;
            a.saveInfo(CollectionsKt.toList(c.values()), b);
        }
    }

    @Override
    public final void update(Map<String, ? extends BillingInfo> billingInfo) {
        for (BillingInfo info : billingInfo.values()) {
            // The argument's keys are ignored and each entry goes under its own productId; stored
            // A, B plus an update with a new B and a C gives A, new B, C, and the list is saved
            // even for an empty update.
            c.put(info.productId, info);
        }

        a.saveInfo(CollectionsKt.toList(c.values()), b);
    }
}
