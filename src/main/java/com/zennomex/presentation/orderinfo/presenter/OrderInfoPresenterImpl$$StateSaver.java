/*
 * Writes the presenter's four @State fields into an Android Bundle under fixed string keys in
 * save, and reads them back onto the same fields in restore, so a recreated presenter gets its
 * saved repeat-trip and price-detail state.
 */
package com.zennomex.presentation.orderinfo.presenter;

import android.os.Bundle;

import com.zennomex.api.entities.CanOrderMoreOption;
import com.zennomex.domain.entity.bellatro.PriceDetailEntity;
import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class OrderInfoPresenterImpl$$StateSaver<T extends OrderInfoPresenterImpl> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.zennomex.presentation.orderinfo.presenter.OrderInfoPresenterImpl$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        // Each key written here must match the key read in restore. priceDetail travels under
        // "bellaTro", so renaming only one side means the restored field no longer gets its saved
        // value.
        HELPER.putSerializable(state, "canOrderMoreOption", target.canOrderMoreOption);
        HELPER.putInt(state, "currentTrackingOrdersCount", target.currentTrackingOrdersCount);
        HELPER.putBoolean(state, "hasTrackingOrders", target.hasTrackingOrders);
        HELPER.putParcelable(state, "bellaTro", target.priceDetail);
    }

    @Override
    public void restore(T target, Bundle state) {
        // The casts rely on save having stored these exact types under the same keys.
        target.canOrderMoreOption = (CanOrderMoreOption) HELPER.getSerializable(state, "canOrderMoreOption");
        target.currentTrackingOrdersCount = HELPER.getInt(state, "currentTrackingOrdersCount");
        target.hasTrackingOrders = HELPER.getBoolean(state, "hasTrackingOrders");
        target.priceDetail = (PriceDetailEntity) HELPER.getParcelable(state, "bellaTro");
    }
}
