/*
 * Drives one trips list tab: it pages orders in from OrderInteractor, keeps them in ordersList,
 * the part of its state that is saved and restored, and reports each change to the view by row
 * position so only affected rows update. tabIndex picks the source, with 1 asking for upcoming
 * orders and any other value for previous ones. While a next page loads, a null placeholder sits
 * at the end of ordersList, and the loading flag stops overlapping page requests. The rest is
 * per-row work: lazy price and track loading for completed orders, cancelling, rating updates, and
 * a date editor whose choice is validated, saved and then reloaded.
 */
package com.zennomex.presentation.trips.presenter;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.zennomex.R;
import com.zennomex.api.entities.OrderPriceDataDto;
import com.zennomex.api.entities.Price;
import com.zennomex.api.entities.UpdateOrderData;
import com.zennomex.core.ui.BasePresenter;
import app.core.resources.ResourceProvider;
import com.zennomex.core.utils.TextUtils2;
import com.zennomex.domain.entity.OrderEntity;
import com.zennomex.domain.order.OrderInteractor;
import com.zennomex.domain.order.TimeValidationCallback;
import com.zennomex.entity.CmOrder;
import com.zennomex.entity.OrderStatusUtils;
import com.zennomex.logger.Analytics;
import com.zennomex.map.utils.TrackUtils;
import com.zennomex.presentation.entity.ResultWrapper;
import com.zennomex.presentation.trips.view.TripsOrdersView;
import com.zennomex.presentation.trips.view.TripsScreenState;
import com.evernote.android.state.State;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.text.StringsKt;

public class TripsPresenterImpl extends BasePresenter<TripsOrdersView> implements TripsPresenter {
    private final OrderInteractor orderInteractor;
    private final ResourceProvider resourceUtils;
    private final Analytics analytics;
    /**
     * Ids with a price request in flight; onBindOrder checks it so rebinding a row while its price
     * loads starts no second request.
     */
    private final Set<String> loadingOrderIds = new HashSet<>();
    /**
     * Row whose date is being edited, or -1 when none is; the picker and confirm methods do
     * nothing at -1.
     */
    private int selectedPosition = -1;
    /**
     * Row captured by confirmDate for the pending save, kept apart from selectedPosition so
     * resetSelection does not change which row the reload replaces.
     */
    private int savingPosition = -1;
    /**
     * Shared by the date and time methods; each sets it from selectedDate before reading or
     * changing fields.
     */
    private final Calendar calendar = Calendar.getInstance();
    private int tabIndex;
    /**
     * Set only through setAllLoaded; once true, loadNextPage asks for no more pages.
     */
    private boolean allLoaded;
    private boolean loading; //ui state
    /**
     * Working copy of the edited date; pickers change it and confirmDate sends it, while the
     * order's own dateTime stays as it was.
     */
    private Date selectedDate;

    @State
    ArrayList<OrderEntity> ordersList = new ArrayList<>();

    public TripsPresenterImpl(final OrderInteractor hailingOrderInteractor,
                              ResourceProvider resourceUtils,
                              Analytics analytics) {
        this.orderInteractor = hailingOrderInteractor;
        this.resourceUtils = resourceUtils;
        this.analytics = analytics;
    }

    @Override
    public void setTabIndex(int index) {
        this.tabIndex = index;
    }

    @Override
    public void loadFirstPage() {
        // Fetched once per list: a non-empty list, such as one restored from saved state, is kept
        // rather than reloaded.
        if (loading || !ordersList.isEmpty()) return;

        if (view != null) {
            view.setScreenState(TripsScreenState.LOADING, false);
        }
        setLoading(true);

        // Passes null as the last id, where loadNextPage passes the id of the last loaded order.
        orderInteractor.getOrders(tabIndex == 1, null, this)
                .doOnSubscribe(this::addDisposable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleFirstPage, this::handleFirstPageError);
    }

    private void handleFirstPage(List<OrderEntity> orders) throws Exception {
        if (orders.isEmpty()) {
            if (view != null) {
                view.setScreenState(TripsScreenState.EMPTY_DATA, true);
                view.onAllOrdersLoaded();
            }
        } else {
            ordersList.addAll(orders);
            if (view != null) {
                // The start index is taken after addAll: with an empty list and 10 new orders,
                // rows 0 to 9 are inserted.
                view.insertOrders(orders, ordersList.size() - orders.size(), orders.size());
                view.setScreenState(TripsScreenState.DATA_VISIBLE, true);
            }
        }
        setLoading(false);
    }

    private void handleFirstPageError(Throwable e) throws Exception {
        timber.log.Timber.e(e);
        // An error shows the empty state only when nothing is loaded, so earlier rows stay
        // visible.
        if (ordersList.isEmpty() && view != null) {
            view.setScreenState(TripsScreenState.EMPTY_DATA, true);
        }
        setLoading(false);
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        if (view != null) view.showLoading(loading);
    }

    @Override
    public void loadNextPage() {
        // An empty list means no first page has loaded yet, and the loading flag keeps a second
        // placeholder from being added.
        if (loading || ordersList.isEmpty() || allLoaded) return;
        // A null entry marks the loading row; both page handlers below either replace it or remove
        // it.
        ordersList.add(null);
        if (view != null) {
            view.notifyOrderInserted(ordersList.size() - 1);
        }
        setLoading(true);

        // Read after the placeholder was added, which is why lastOrderId skips null entries.
        final String lastId = lastOrderId();
        orderInteractor.getOrders(tabIndex == 1, lastId, this)
                .doOnSubscribe(this::addDisposable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleNextPage, this::handleNextPageError);
    }

    private void handleNextPage(List<OrderEntity> orders) throws Exception {
        if (!orders.isEmpty()) {
            // The first new order takes over the placeholder row, so it is a change, not an
            // insert: with 10 orders plus the placeholder at index 10 and a page of 5, row 10
            // changes and rows 11 to 14 are inserted.
            ordersList.set(ordersList.size() - 1, orders.get(0));
            if (view != null) {
                view.notifyOrderChanged(ordersList.size() - 1);
            }
            orders.remove(0);
            ordersList.addAll(orders);
            if (view != null) {
                view.insertOrders(orders, ordersList.size() - orders.size(), orders.size());
                view.setScreenState(TripsScreenState.DATA_VISIBLE, false);
                // A page of exactly one order leaves nothing after the placeholder swap, and the
                // view is told the list has ended.
                if (orders.isEmpty()) view.onAllOrdersLoaded();
            }
        } else {
            // An empty page only removes the placeholder; after removal the new size equals the
            // removed index.
            ordersList.remove(ordersList.size() - 1);
            if (view != null) {
                view.notifyOrderRemoved(ordersList.size());
            }
        }
        setLoading(false);
    }

    private void handleNextPageError(Throwable e) throws Exception {
        timber.log.Timber.e(e);
        // While a next page loads, the last row is the placeholder.
        if (!ordersList.isEmpty()) {
            ordersList.remove(ordersList.size() - 1);
            if (view != null) {
                view.notifyOrderRemoved(ordersList.size());
            }
        }
        if (ordersList.isEmpty() && view != null) {
            view.setScreenState(TripsScreenState.EMPTY_DATA, false);
        }
        setLoading(false);
    }

    /**
     * Walks back from the end to skip the null placeholder, and returns null for an empty list or
     * one holding only nulls.
     */
    private String lastOrderId() {

        if (!ordersList.isEmpty()) {
            for (int i = ordersList.size() - 1; i >= 0; i--) {
                if (ordersList.get(i) != null) {
                    return ordersList.get(i).orderId;
                }
            }
        }
        return null;
    }

    @Override
    public void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
        if (allLoaded && view != null) view.onAllOrdersLoaded();
    }

    @Override
    public void onBindOrder(int position) {
        OrderEntity order = ordersList.get(position);
        // Only completed orders with no price get one fetched, and never twice at once for the
        // same id.
        if (OrderStatusUtils.isCompleted(order.status) && TextUtils2.isEmpty((CharSequence) order.getPrice()) && !loadingOrderIds.contains(order.orderId)) {
            loadPrice(position, order);
        }
    }

    private void loadPrice(final int position, final OrderEntity order) {
        loadingOrderIds.add(order.orderId);
        // The position is captured now, so the row notified on success is the one bound when the
        // request started.
        orderInteractor.getOrderPriceData(order)
                .map(TripsPresenterImpl::buildPriceData)
                .doOnSubscribe(this::addDisposable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> releaseOrder(order))
                .subscribe(priceData -> applyPrice(order, position, priceData),
                        e -> clearPrice(order, e));
    }

    /**
     * Only the first price in the response is used; the pair holds the decoded route track, or
     * null without a route, and that price.
     */
    private static Pair buildPriceData(OrderPriceDataDto priceData) throws Exception {
        Price price = priceData.getPrices().get(0);
        if (priceData.getRoute() != null) {
            return Pair.create(TrackUtils.toTrack(TrackUtils.decodePoints(priceData.getRoute().getPoints())), price);
        } else {
            return Pair.create(null, price);
        }
    }

    /**
     * Runs from doFinally, so the id is freed after success, error or disposal and a later bind
     * can ask again.
     */
    private void releaseOrder(OrderEntity order) throws Exception {
        loadingOrderIds.remove(order.orderId);
    }

    private void applyPrice(OrderEntity order, int position, Pair priceData) throws Exception {
        order.setTrack((List) priceData.first);
        order.setPrice(((Price) priceData.second).getShortLabel());
        if (view != null) {
            view.notifyOrderChanged(position);
        }
    }

    /**
     * On failure the price is set back to empty, so a later bind of this completed order requests
     * it again.
     */
    private static void clearPrice(OrderEntity order, Throwable e) throws Exception {
        timber.log.Timber.e(e);
        order.setTrack(null);
        order.setPrice("");
    }

    @Override
    public void onOrderClicked(int position) {
        if (view != null) view.openOrder(ordersList.get(position), position);
    }

    @Override
    public void onCancelOrder(int position) {
        // The status is logged before the request, whatever its outcome.
        analytics.logOrderCancel(ordersList.get(position).status.name());
        orderInteractor.cancelOrder(ordersList.get(position).orderId)
                .doOnSubscribe(this::addDisposable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleCancel(position, result), this::handleCancelError);
    }

    private void handleCancel(int position, ResultWrapper result) throws Exception {
        // Success is a result that parses to the integer 1; any other text, including a
        // non-number, shows the failure message.
        Integer code = StringsKt.toIntOrNull(result.getResponse().getResult());
        if (code != null && 1 == code) {
            // Removes the row at the position captured when the cancel was requested.
            ordersList.remove(position);
            if (view != null) {
                view.notifyOrderRemoved(position);
                if (ordersList.isEmpty()) {
                    view.setScreenState(TripsScreenState.EMPTY_DATA, true);
                    orderInteractor.onOrdersListEmpty();
                }
            }
        } else if (view != null) {
            view.showMessage(resourceUtils.getString(R.string.fail_operation));
        }
    }

    private void handleCancelError(Throwable e) throws Exception {
        timber.log.Timber.e(e);
        if (view != null) {
            view.showMessage(resourceUtils.getString(R.string.fail_operation));
        }
    }

    @Override
    public void selectOrderDate(int position) {
        OrderEntity order = ordersList.get(position);
        // A copy, so picker edits never touch the order's own dateTime.
        selectedDate = new Date(order.dateTime.getTime());
        selectedPosition = position;
        if (view != null) {
            view.showDateEditor(selectedDate);
        }
    }

    @Override
    public void showDatePicker() {
        if (selectedPosition == -1) return;
        // Splits selectedDate into the year, zero-based month and day that the date picker takes.
        calendar.setTime(selectedDate);
        if (view != null) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            view.showDatePicker(year, month, day);
        }
    }

    @Override
    public void showTimePicker() {
        if (selectedPosition == -1) return;
        calendar.setTime(selectedDate);
        if (view != null) {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            view.showTimePicker(hour, minute);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void confirmDate() {
        if (selectedPosition == -1) return;
        // Save stays disabled until the update result or error handler turns it back on.
        savingPosition = selectedPosition;

        if (view != null) view.setSaveEnabled(false);

        analytics.logOrderTimeChange("history");

        final long newTime = selectedDate.getTime();
        final long currentTime = System.currentTimeMillis();

        // The callback reads the position captured here, so a selection reset before it fires does
        // not change which order is updated.
        orderInteractor.validateOrderTime(newTime, currentTime, true, new TimeValidationCallback() {
            @Override
            public void onSuccess() {
                CmOrder order = ordersList.get(savingPosition).order;
                updateOrderDate(order.getOrderId(), selectedDate);
            }

            @Override
            public void onError(String message) {
                if (view != null) view.showMessage(message);
            }
        });
    }

    private void updateOrderDate(final String orderId, final Date date) {
        orderInteractor.changeOrderDate(orderId, date)
                .doOnSubscribe(this::addDisposable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> handleUpdateResult(orderId, o), this::handleUpdateError);
    }

    private void handleUpdateResult(String orderId, UpdateOrderData result) throws Exception {
        // The update counts as success only when the result has neither a code nor errors.
        if (result.getCode() == null && result.getErrors() == null) {
            if (view != null) {
                view.showMessage(resourceUtils.getString(R.string.changes_saved));
                view.hideDateEditor();
                view.setSaveEnabled(true);
            }
            // Fetches the saved order again and swaps it into the row captured when saving began,
            // so that row shows the stored date.
            reloadOrder(orderId, savingPosition);
        } else if (view != null) {
            view.showMessage(resourceUtils.getString(R.string.fail_operation));
            view.setSaveEnabled(true);
        }
    }

    private void handleUpdateError(Throwable e) throws Exception {
        timber.log.Timber.e(e);
        if (view != null) {
            view.showMessage(resourceUtils.getString(R.string.fail_operation));
            view.setSaveEnabled(true);
        }
    }

    private void reloadOrder(String orderId, int position) {
        orderInteractor.getOrder(orderId)
                .doOnSubscribe(this::addDisposable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> replaceOrder(position, order), timber.log.Timber::e);
    }

    private void replaceOrder(int position, OrderEntity order) throws Exception {
        ordersList.set(position, order);
        if (view != null) {
            view.notifyOrderChanged(position);
        }
    }

    @Override
    public void onDateChanged(int year, int month, int day) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Starting from selectedDate, only year, month and day change, so the chosen time of day
        // is kept.
        calendar.setTime(selectedDate);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        selectedDate = calendar.getTime();
        if (view != null) {
            view.showSelectedDate(selectedDate);
        }
    }

    @Override
    public void resetSelection() {
        selectedPosition = -1;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        // The calendar holds the candidate time; the callbacks either copy it into selectedDate or
        // reset it from selectedDate.
        calendar.setTime(selectedDate);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        long newTime = calendar.getTimeInMillis();
        final long currentTime = System.currentTimeMillis();

        orderInteractor.validateOrderTime(newTime, currentTime, false, new TimeValidationCallback() {
            @Override
            public void onSuccess() {
                selectedDate = calendar.getTime();
                if (view != null) {
                    view.showSelectedDate(selectedDate);
                    view.onTimeAccepted();
                }
            }

            @Override
            public void onError(String message) {
                calendar.setTime(selectedDate);
                if (view != null) view.showMessage(message);
            }
        });
    }

    @Override
    public void onOrderUpdated(OrderEntity order, int position) {
        if (order != null) {
            // A non-null order only updates the rating: on the row at the given position when its
            // id matches, else on the first row with the same id; an out-of-range position changes
            // nothing.
            if (position >= 0 && position < ordersList.size()) {
                OrderEntity contains = ordersList.get(position);
                if (!contains.orderId.equals(order.orderId)) {
                    for (OrderEntity o : ordersList) {
                        if (o.orderId.equals(order.orderId)) {
                            o.setRating(order.getRating());
                            break;
                        }
                    }
                } else {
                    contains.setRating(order.getRating());
                }
            }
        } else {
            // A null order means the row at that position is removed.
            ordersList.remove(position);
            if (view != null) {
                view.notifyOrderRemoved(position);
            }
        }
    }

    @Override
    public void showOrders() {
        // Gives the view the whole current list, which includes the placeholder while a page
        // loads.
        if (view != null) view.setOrders(ordersList);
    }
}
