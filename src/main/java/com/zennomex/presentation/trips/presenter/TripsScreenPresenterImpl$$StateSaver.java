/*
 * Copies the screenInitialized flag of a TripsScreenPresenterImpl into a Bundle under the key
 * "screenInitialized" and reads it back from the same key, so a recreated screen remembers that
 * its first tab setup already ran. save and restore must agree on that key, and BUNDLERS is never
 * filled because a boolean needs no custom bundler.
 */
package com.zennomex.presentation.trips.presenter;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class TripsScreenPresenterImpl$$StateSaver<T extends TripsScreenPresenterImpl> extends Injector.Object<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

    private static final InjectionHelper HELPER = new InjectionHelper(
        "com.zennomex.presentation.trips.presenter.TripsScreenPresenterImpl$$StateSaver", 
        TripsScreenPresenterImpl$$StateSaver.BUNDLERS);

    @Override
    public void save(T target, Bundle bundle) {
    
        HELPER.putBoolean(bundle, "screenInitialized", target.screenInitialized);
    }

    @Override
    public void restore(T target, Bundle bundle) {
    
        target.screenInitialized = HELPER.getBoolean(bundle, "screenInitialized");
    }
    
}
