/*
 * Copies the six @State fields of MainPresenterImpl into a Bundle and back, each under a key equal
 * to the field name, using one shared InjectionHelper backed by the BUNDLERS map.
 */
package com.zennomex.presentation.main.mainfragment.presenter;

import android.os.Bundle;

import com.zennomex.client.domain.entity.PaymentInfo;
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo;
import com.zennomex.interactors.drivers.entity.DriverServiceStatus;
import com.zennomex.presentation.main.MainScreenState;
import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

/**
 * The class is generic over subclasses of MainPresenterImpl and assigns their fields directly, so
 * those fields must stay visible to this package.
 */
public class MainPresenterImpl$$StateSaver<T extends MainPresenterImpl> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.zennomex.presentation.main.mainfragment.presenter.MainPresenterImpl$$StateSaver", BUNDLERS);

    /**
     * restore and save use the same keys and value kinds. A key renamed on only one side no longer
     * round-trips its field.
     */
    @Override
    public void restore(final T target, Bundle state) {
        target.currentOrderPayment = (PaymentInfo)HELPER.getParcelable(state, "currentOrderPayment");
        target.currentServiceStatus = (DriverServiceStatus)HELPER.getSerializable(state, "currentServiceStatus");
        // displayedNearestDriverDuration is a nullable Integer, so it goes through the boxed-int
        // helpers instead of a primitive one.
        target.displayedNearestDriverDuration = HELPER.getBoxedInt(state, "displayedNearestDriverDuration");
        target.isVelteDor = HELPER.getBoolean(state, "isVelteDor");
        target.mainScreenState = (MainScreenState)HELPER.getSerializable(state, "mainScreenState");
        target.searchAddressSourceInfo = (SearchAddressSourceInfo)HELPER.getParcelable(state, "searchAddressSourceInfo");
    }

    @Override
    public void save(final T target, Bundle state) {
        HELPER.putParcelable(state, "currentOrderPayment", target.currentOrderPayment);
        HELPER.putSerializable(state, "currentServiceStatus", target.currentServiceStatus);
        HELPER.putBoxedInt(state, "displayedNearestDriverDuration", target.displayedNearestDriverDuration);
        HELPER.putBoolean(state, "isVelteDor", target.isVelteDor);
        HELPER.putSerializable(state, "mainScreenState", target.mainScreenState);
        HELPER.putParcelable(state, "searchAddressSourceInfo", target.searchAddressSourceInfo);
    }
}
