/*
 * Copies the ordersList field of a TripsPresenterImpl into a Bundle under the key "ordersList" and
 * reads it back from the same key, so the loaded trips survive state recreation. save and restore
 * must keep using one key, and BUNDLERS is never filled because a parcelable list needs no custom
 * bundler.
 */
package com.zennomex.presentation.trips.presenter;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class TripsPresenterImpl$$StateSaver<T extends TripsPresenterImpl> extends Injector.Object<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

    private static final InjectionHelper HELPER = new InjectionHelper(
        "com.zennomex.presentation.trips.presenter.TripsPresenterImpl$$StateSaver", 
        TripsPresenterImpl$$StateSaver.BUNDLERS);

    @Override
    public void save(T target, Bundle bundle) {
    
        HELPER.putParcelableArrayList(bundle, "ordersList", target.ordersList);
    }

    @Override
    public void restore(T target, Bundle bundle) {
    
        target.ordersList = HELPER.getParcelableArrayList(bundle, "ordersList");
    }
    
}
