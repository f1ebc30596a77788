/*
 * Decides when the trips screen shows its tabs and whether it opens on the upcoming tab. On the
 * first initScreen with a view attached, it takes the first list of upcoming order ids, shows the
 * tabs and selects tab 1 when that list is non-empty. screenInitialized then records that setup
 * ran, and it is saved with the state, so later calls show the tabs without a new query or a
 * forced tab choice.
 */
package com.zennomex.presentation.trips.presenter;

import com.zennomex.core.ui.BasePresenter;
import com.zennomex.domain.order.OrderInteractor;
import com.zennomex.presentation.trips.view.TripsView;
import com.evernote.android.state.State;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class TripsScreenPresenterImpl extends BasePresenter<TripsView> implements TripsScreenPresenter {
    @State
    boolean screenInitialized;

    private final OrderInteractor orderInteractor;

    public TripsScreenPresenterImpl(final OrderInteractor orderInteractor) {
        this.orderInteractor = orderInteractor;
    }

    @Override
    public void initScreen() {
        // With no view, screenInitialized stays false, so the next call with a view runs the
        // query.
        if (view == null) return;
        if (!screenInitialized) {
            orderInteractor.observeUpcomingOrderIds()
                    .doOnSubscribe(this::addDisposable)
                    .firstOrError()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleScreens, timber.log.Timber::e);
        } else {
            view.showTabs();
        }
    }

    private void handleScreens(List<String> screens) throws Exception {
        if (view != null) {
            view.showTabs();
            if (!screens.isEmpty()) {
                view.selectTab(1);
            }
        }
        screenInitialized = true;
    }
}
