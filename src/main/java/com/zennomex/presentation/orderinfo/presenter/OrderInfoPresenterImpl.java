/*
 * Drives the screen for one order: setOrder supplies the OrderEntity that displayOrder draws and
 * every handler reads, so it has to be called first. displayOrder also subscribes to client info
 * and to the order list, whose results set canOrderMoreOption and hasTrackingOrders; updateButtons
 * and onRepeatTripClicked both decide from those two fields. An invoice is sent either using the
 * stored e-mail or after saving a newly entered one, and both paths end in the shared
 * InvoiceResultHandler and InvoiceErrorHandler. orderChanged collects edits and is passed to the
 * view with each finishWithResult. Every view call is guarded because view may be null.
 */
package com.zennomex.presentation.orderinfo.presenter;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.text.TextUtils;

import com.zennomex.R;
import com.zennomex.api.entities.CanOrderMoreOption;
import com.zennomex.api.entities.ResultIntData;
import com.zennomex.core.ui.BasePresenter;
import com.zennomex.core.util.AppScheduler;
import com.zennomex.core.util.CollectionUtils;
import com.zennomex.core.util.DefaultObserver;
import com.zennomex.core.util.DisposableUtils;
import app.core.resources.ResourceProvider;
import com.zennomex.domain.calldriver.CallDriverInteractor;
import com.zennomex.domain.client.ClientInfoInteractor;
import com.zennomex.domain.entity.CallDriverAction;
import com.zennomex.domain.entity.OrderEntity;
import com.zennomex.domain.entity.PlaceObject;
import com.zennomex.domain.entity.appnotification.AppNotificationEntity;
import com.zennomex.domain.entity.bellatro.PriceDetailEntity;
import com.zennomex.domain.notification.NotificationInteractor;
import com.zennomex.domain.order.OrderInteractor;
import com.zennomex.entity.CmFullClientInfo;
import com.zennomex.entity.CmOrder;
import com.zennomex.entity.OrderStatusUtils;
import errorlog.ErrorLogger;
import com.zennomex.feature.credentials.CredentialsManager;
import com.zennomex.helper.AddressMapper;
import com.zennomex.helper.CmOrderFilter;
import com.zennomex.logger.Analytics;
import com.zennomex.presentation.notification.AppNotificationProvider;
import com.zennomex.presentation.orderinfo.view.OrderInfoView;
import com.zennomex.system.AppUtils;
import com.zennomex.system.rx.RetryWithDelay;
import com.evernote.android.state.State;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderInfoPresenterImpl extends BasePresenter<OrderInfoView> implements OrderInfoPresenter {
    /**
     * 2 seconds, i.e. 2000 ms, passed with the count 3 to RetryWithDelay when the price detail is
     * loaded.
     */
    private static final long retryDelayMillis = TimeUnit.SECONDS.toMillis(2L);

    @State
    PriceDetailEntity priceDetail;
    private final Analytics analyticsLogger;
    private final AppNotificationProvider appNotificationProvider;
    private final AppScheduler schedulerProvider;
    private final CallDriverInteractor callDriverInteractor;
    private io.reactivex.disposables.Disposable clientInfoDisposable;
    private final ClientInfoInteractor clientInfoInteractor;
    private final CredentialsManager emailHintInteractor;
    private io.reactivex.disposables.Disposable emailHintDisposable;
    private final ErrorLogger errorLogger;
    /**
     * Set by a rating change, by opening the order and by a successful removal, and handed to the
     * view in every finishWithResult call.
     */
    private boolean orderChanged;
    /**
     * Most handlers dereference order and order.order without a null check, so setOrder must run
     * before them.
     */
    private OrderEntity order;
    private final NotificationInteractor notificationInteractor;
    private final AppUtils phoneDialer;
    private io.reactivex.disposables.Disposable priceDetailDisposable;
    private final OrderInteractor orderInteractor;
    private final ResourceProvider resources;
    private io.reactivex.disposables.Disposable removeOrderDisposable;
    /**
     * Recomputed on each emission of the tracking-order stream. While it is false, updateButtons
     * shows an enabled button whatever canOrderMoreOption says.
     */
    @State
    boolean hasTrackingOrders = false;
    /**
     * Replaced by the server's option each time client info arrives.
     */
    @State
    CanOrderMoreOption canOrderMoreOption = CanOrderMoreOption.SHOW_BUTTON;
    @State
    int currentTrackingOrdersCount = 0;

    /**
     * Shared by both invoice flows. It logs the error, hides the progress and shows the generic
     * invoice failure text.
     */
    private class InvoiceErrorHandler implements f {
        private InvoiceErrorHandler() {
        }

        @Override
        public void accept(Object obj) throws Exception {
            handle((Throwable) obj);
        }

        public void handle(Throwable th) {
            timber.log.Timber.e(th);
            if (OrderInfoPresenterImpl.this.view != null) {
                ((OrderInfoView) OrderInfoPresenterImpl.this.view).showProgress(false);
                ((OrderInfoView) OrderInfoPresenterImpl.this.view).showMessage(OrderInfoPresenterImpl.this.resources.getString(R.string.fail_send_email_invoice));
            }
        }
    }

    /**
     * Ends both invoice flows on success or server-side failure, always hiding the progress
     * indicator it switched on.
     */
    private class InvoiceResultHandler implements f {
        private InvoiceResultHandler() {
        }

        @Override
        public void accept(Object obj) throws Exception {
            handle((ResultIntData) obj);
        }

        public void handle(ResultIntData resultIntData) {
            String message;
            if (resultIntData.isSuccessful()) {
                if (OrderInfoPresenterImpl.this.view != null) {
                    ((OrderInfoView) OrderInfoPresenterImpl.this.view).showProgress(false);
                    ((OrderInfoView) OrderInfoPresenterImpl.this.view).showMessage(OrderInfoPresenterImpl.this.resources.getString(R.string.success_send_email_invoice));
                    return;
                }
                return;
            }
            // A server message is shown only when the errors list is non-empty and the message is
            // non-empty. For example, errors=[x] with message "" gives the generic text, and an
            // empty errors list with message "X" also gives the generic text, ignoring "X".
            if (CollectionUtils.isNotEmpty(resultIntData.getErrors())) {
                if (TextUtils.isEmpty(resultIntData.getMessage())) {
                    message = OrderInfoPresenterImpl.this.resources.getString(R.string.fail_send_email_invoice);
                } else {
                    message = resultIntData.getMessage();
                }
            } else {
                message = OrderInfoPresenterImpl.this.resources.getString(R.string.fail_send_email_invoice);
            }
            if (OrderInfoPresenterImpl.this.view != null) {
                ((OrderInfoView) OrderInfoPresenterImpl.this.view).showProgress(false);
                ((OrderInfoView) OrderInfoPresenterImpl.this.view).showMessage(message);
            }
        }
    }

    public OrderInfoPresenterImpl(CredentialsManager hintManager, ClientInfoInteractor clientInfoInteractor, OrderInteractor orderInteractor, CallDriverInteractor callDriverInteractor, ResourceProvider resources, AppUtils phoneDialer, AppNotificationProvider appNotificationProvider, NotificationInteractor notificationInteractor, AppScheduler schedulerProvider, ErrorLogger errorLogger, Analytics analyticsLogger) {
        this.emailHintInteractor = hintManager;
        this.clientInfoInteractor = clientInfoInteractor;
        this.orderInteractor = orderInteractor;
        this.callDriverInteractor = callDriverInteractor;
        this.resources = resources;
        this.phoneDialer = phoneDialer;
        this.appNotificationProvider = appNotificationProvider;
        this.notificationInteractor = notificationInteractor;
        this.schedulerProvider = schedulerProvider;
        this.analyticsLogger = analyticsLogger;
        this.errorLogger = errorLogger;
    }

    @Override
    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    @Override
    public void sendInvoice() {
        // Disposes the previous subscription held in the field shared with sendInvoiceToEmail, so
        // a new invoice request replaces a pending one from either flow.
        DisposableUtils.dispose(this.clientInfoDisposable);
        // Completes without a value when the client has no e-mail, then the view asks for one
        this.clientInfoDisposable = this.clientInfoInteractor.loadClientInfo(false).b(info -> {
            return emailOf(info);
        }).a((Consumer<io.reactivex.disposables.Disposable>) disposable -> {
            addDisposable(disposable);
        }).b(io.reactivex.schedulers.Schedulers.io()).a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).b((Consumer<String>) email -> {
            // Progress is switched on only when an e-mail was found. With no e-mail, the flow goes
            // to onEmailMissing instead.
            showInvoiceProgress(email);
        }).a(io.reactivex.schedulers.Schedulers.io()).a((Function) ((Function<String, MaybeSource>) email -> {
            // The e-mail only gates the request; requestInvoice sends by order id alone.
            return requestInvoice(email);
        })).a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).a(new InvoiceResultHandler(), new InvoiceErrorHandler(), () -> onEmailMissing());
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing, and either case yields Maybe.empty().
     */
    private static MaybeSource emailOf(CmFullClientInfo cmFullClientInfo) throws Exception {
        if (!TextUtils.isEmpty(cmFullClientInfo.getEmail())) {
            return Maybe.just(cmFullClientInfo.getEmail());
        }
        return Maybe.empty();
    }

    private void showInvoiceProgress(String email) throws Exception {
        if (this.view != null) {
            ((OrderInfoView) this.view).showProgress(true);
        }
    }

    /**
     * The email argument is ignored; the invoice is identified by this.order.orderId.
     */
    private MaybeSource requestInvoice(String email) throws Exception {
        return this.orderInteractor.sendInvoice(this.order.orderId).e();
    }

    private void onEmailMissing() throws Exception {
        if (this.view != null) {
            ((OrderInfoView) this.view).requestEmail();
        }
    }

    /**
     * Called for each client-info emission from the subscription made in displayOrder.
     */
    private void onClientInfoLoaded(CmFullClientInfo cmFullClientInfo) {
        this.canOrderMoreOption = cmFullClientInfo.getCanOrderMoreOption();
        updateButtons();
    }

    // The repeat trip button depends on the server option only while other orders are being tracked
    private void updateButtons() {
        // Example: with hasTrackingOrders true and DISABLE_BUTTON, the button is visible but
        // disabled. With hasTrackingOrders false, it is visible and enabled whatever the option
        // is.
        if (this.view != null) {
            if (this.hasTrackingOrders) {
                switch (this.canOrderMoreOption) {
                    case HIDE_BUTTON:
                        ((OrderInfoView) this.view).setRepeatTripVisible(false);
                        return;
                    case SHOW_BUTTON:
                        ((OrderInfoView) this.view).setRepeatTripEnabled(true);
                        ((OrderInfoView) this.view).setRepeatTripVisible(true);
                        return;
                    case DISABLE_BUTTON:
                        ((OrderInfoView) this.view).setRepeatTripEnabled(false);
                        ((OrderInfoView) this.view).setRepeatTripVisible(true);
                        return;
                    // Any other value is only logged, leaving the button as it was last set.
                    default:
                        this.errorLogger.logError("Unknown CanOrderMoreOption=" + this.canOrderMoreOption);
                        return;
                }
            }
            ((OrderInfoView) this.view).setRepeatTripEnabled(true);
            ((OrderInfoView) this.view).setRepeatTripVisible(true);
        }
    }

    @Override
    public void onRepeatTripClicked() {
        // Mirrors updateButtons. A click on the disabled button shows the cannot-order-more
        // notification instead of repeating, and a click while the button should be hidden is only
        // logged.
        if (this.hasTrackingOrders) {
            switch (this.canOrderMoreOption) {
                case HIDE_BUTTON:
                    this.errorLogger.logError("Repeat trip button should be hidden but it's clicked");
                    return;
                case SHOW_BUTTON:
                    repeatTrip();
                    return;
                case DISABLE_BUTTON:
                    sendAppNotification();
                    return;
                default:
                    this.errorLogger.logError("Unknown CanOrderMoreOption=" + this.canOrderMoreOption);
                    return;
            }
        }
        repeatTrip();
    }

    private void sendAppNotification() {
        AppNotificationEntity entity = this.appNotificationProvider.getCannotOrderMoreNotification();
        this.notificationInteractor.showNotification(entity);
    }

    private void repeatTrip() {
        // repeatOrder answers synchronously. On success the view gets true as the last
        // finishWithResult argument, whereas back press and removal pass false.
        if (this.orderInteractor.repeatOrder(this.order.order, true)) {
            if (this.view != null) {
                ((OrderInfoView) this.view).finishWithResult(this.order, this.orderChanged, true);
                ((OrderInfoView) this.view).close();
                return;
            }
            return;
        }
        // On failure, both the message and the error log happen only while a view is attached.
        if (this.view != null) {
            ((OrderInfoView) this.view).showMessage(this.resources.getString(R.string.fail_repeat_trip));
            this.errorLogger.logError("Fail to repeat trip: " + this.order.orderId);
        }
    }

    @Override
    public void sendInvoiceToEmail(String email) {
        // Starting this flow also cancels a pending sendInvoice, because both use
        // clientInfoDisposable.
        DisposableUtils.dispose(this.clientInfoDisposable);
        if (this.view != null) {
            ((OrderInfoView) this.view).showProgress(true);
        }
        // The e-mail is saved to the client profile first; the invoice is requested only when
        // the update reports success.
        this.clientInfoDisposable = this.clientInfoInteractor.updateClientInfo(null, email, null, null, false).a((Function) ((Function<Boolean, SingleSource>) saved -> {
            return requestInvoiceAfterUpdate(saved);
        })).b(disposable -> {
            addDisposable(disposable);
        }).b(io.reactivex.schedulers.Schedulers.io()).a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).a(new InvoiceResultHandler(), new InvoiceErrorHandler());
    }

    private SingleSource requestInvoiceAfterUpdate(Boolean saved) throws Exception {
        // Anything but Boolean.TRUE, whether false or null, becomes an error. It then reaches
        // InvoiceErrorHandler, which shows the generic failure text, and no invoice is requested.
        if (!Boolean.TRUE.equals(saved)) {
            return Single.error(new IllegalStateException("Client e-mail was not saved"));
        }
        return this.orderInteractor.sendInvoice(this.order.orderId);
    }

    @Override
    public void onEmailHintNeeded(boolean needed) {
        // A false value does nothing.
        if (needed) {
            requestEmailHint();
        }
    }

    @Override
    public void onAdditionalItemsClicked() {
        // Uses the same non-empty test that decides setAdditionalItemsVisible in displayOrder.
        if (this.view != null && CollectionUtils.isNotEmpty(this.order.order.getAdditionalItems())) {
            ((OrderInfoView) this.view).showAdditionalItems(this.order.order.getAdditionalItems());
        }
    }

    @Override
    public void onToolbarBackClicked() {
        if (this.view != null) {
            ((OrderInfoView) this.view).navigateUp();
        }
    }

    @Override
    public void removeOrder() {
        // Only the latest removal is tracked. Errors are logged to Timber only, and the user sees
        // no message for them.
        DisposableUtils.dispose(this.removeOrderDisposable);
        this.removeOrderDisposable = this.orderInteractor.removeOrder(this.order.orderId).b(disposable -> {
            addDisposable(disposable);
        }).b(io.reactivex.schedulers.Schedulers.io()).a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).a((Consumer<Boolean>) removed -> {
            onOrderRemoved(removed);
        }, (Consumer<Throwable>) timber.log.Timber::e);
    }

    private void onOrderRemoved(Boolean removed) throws Exception {
        // On success, orderChanged is set and the view is finished with a null order and false,
        // then closed; all of this happens only while a view is attached.
        if (!removed) {
            if (this.view != null) {
                ((OrderInfoView) this.view).showMessage(this.resources.getString(R.string.fail_remove_order));
            }
        } else if (this.view != null) {
            this.orderChanged = true;
            ((OrderInfoView) this.view).showMessage(this.resources.getString(R.string.order_removed));
            ((OrderInfoView) this.view).finishWithResult(null, this.orderChanged, false);
            ((OrderInfoView) this.view).close();
        }
    }

    @Override
    public void displayOrder() {
        // Returning early also skips the price load and both stream subscriptions.
        if (this.view == null) {
            return;
        }
        // A cached or restored detail is drawn with isOpen false, while a freshly loaded one is
        // drawn with true. So after restore the panel is not opened, but after the first load it
        // is.
        if (this.priceDetail == null) {
            loadPriceDetail(this.order.orderId);
        } else {
            displayPriceDetail(this.priceDetail, false);
        }
        PlaceObject pickUpAddress = this.order.order.getPickUpAddress();
        List<PlaceObject> destinations = this.order.order.getDestinations();
        // Placeholders from AddressMapper stand in for a missing pickup point, and for an empty
        // list a single placeholder destination is added, so showRoute gets at least one stop.
        if (pickUpAddress == null) {
            pickUpAddress = AddressMapper.createEmptyPickUp(this.resources);
        }
        if (destinations.isEmpty()) {
            destinations.add(AddressMapper.createEmptyDestination(this.resources));
        }
        // Canceled state drives the rating editability, the car-details layout and, via
        // order.status below, the action button.
        boolean canceled = OrderStatusUtils.isCanceled(this.order.order.getStatus());
        ((OrderInfoView) this.view).showRoute(pickUpAddress, destinations);
        ((OrderInfoView) this.view).setCanceledState(canceled);
        ((OrderInfoView) this.view).showRating(this.order.getRating().intValue(), !canceled);
        ((OrderInfoView) this.view).showDate(this.order.date);
        ((OrderInfoView) this.view).showPrice(this.resources.formatString(R.string.price_rubles, new Object[]{this.order.getPrice() != null ? this.order.getPrice() : "0"}));
        // Car details are shown only when both model and plate are non-empty; canceled orders use
        // the two-line format.
        if (!TextUtils.isEmpty(this.order.auto) && !TextUtils.isEmpty(this.order.carNumber)) {
            if (canceled) {
                ((OrderInfoView) this.view).showCarDetails(this.resources.formatString(R.string.order_details_two_lines, this.order.auto, this.order.carNumber));
            } else {
                ((OrderInfoView) this.view).showCarDetails(this.resources.formatString(R.string.order_details_composite, this.order.auto, this.order.carNumber));
            }
        }
        ((OrderInfoView) this.view).showDriver(this.order.driverName, this.order.driverPhotoLink);
        ((OrderInfoView) this.view).setAdditionalItemsVisible(CollectionUtils.isNotEmpty(this.order.order.getAdditionalItems()));
        // This test uses the entity's own status field, while canceled above comes from the inner
        // order's getStatus().
        boolean actionVisible = this.order != null && this.order.status != null
                && !OrderStatusUtils.isCanceled(this.order.status) && this.order.order.isActionAvailable();
        ((OrderInfoView) this.view).setActionVisible(actionVisible);
        // Both subscriptions are registered via addDisposable. Their results overwrite
        // canOrderMoreOption and hasTrackingOrders, and each is followed by updateButtons.
        this.clientInfoInteractor.observeClientInfo().subscribeOn(this.schedulerProvider.io()).observeOn(this.schedulerProvider.ui())
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .subscribe(new DefaultObserver<CmFullClientInfo>() {
                    @Override
                    public void onResult(CmFullClientInfo cmFullClientInfo) {
                        OrderInfoPresenterImpl.this.onClientInfoLoaded(cmFullClientInfo);
                    }
                }, timber.log.Timber::e);
        this.orderInteractor.observeOrders().map(orders -> filterTrackingOrders(orders)).subscribeOn(this.schedulerProvider.io()).observeOn(this.schedulerProvider.ui())
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .subscribe(new DefaultObserver<List<CmOrder>>() {
                    @Override
                    public void onResult(List<CmOrder> list) {
                        OrderInfoPresenterImpl.this.onTrackingOrdersLoaded(list);
                    }
                }, timber.log.Timber::e);
        // Draws the button from the current field values, whether defaults or restored, without
        // waiting for either stream.
        updateButtons();
    }

    private static List filterTrackingOrders(List list) throws Exception {
        return CmOrderFilter.filterTracking(list);
    }

    private void onTrackingOrdersLoaded(List<CmOrder> list) {
        // An empty filtered list means no tracking orders, so updateButtons then ignores
        // canOrderMoreOption.
        this.hasTrackingOrders = list.size() > 0;
        updateButtons();
    }

    @Override
    public void attachView(OrderInfoView orderInfoView) {
        // Compares with the view held before super.attachView replaces it, so clear() runs only
        // when the same instance is attached again.
        if (this.view == orderInfoView) {
            this.emailHintInteractor.clear();
        }
        super.attachView(orderInfoView);
    }

    @Override
    public void onPriceDetailClicked() {
        // With a null orderId, the message and the exception log happen only while a view is
        // attached.
        if (this.order.orderId == null) {
            if (this.view != null) {
                ((OrderInfoView) this.view).showMessage(this.resources.getString(R.string.incorrect_order_params));
                this.errorLogger.logException(new IllegalArgumentException("Received order with null orderId"));
            }
        } else if (this.priceDetail != null && !this.priceDetail.getDetails().isEmpty() && this.view != null) {
            ((OrderInfoView) this.view).showPriceDetail(this.priceDetail);
        }
    }

    @Override
    public void onRatingChanged(int rating) {
        // Only 1 to 5 is accepted, so 0 or 6 is ignored. If the current rating is 4 and 4 arrives,
        // orderChanged stays as it was, but the rating is still redrawn.
        if (rating >= 1 && rating <= 5) {
            if (this.order.getRating().intValue() != rating) {
                this.orderChanged = true;
                this.order.setRating(rating);
            }
            if (this.view != null) {
                ((OrderInfoView) this.view).showRating(this.order.getRating().intValue(), !OrderStatusUtils.isCanceled(this.order.order.getStatus()));
            }
        }
    }

    @Override
    public void onOpenOrderClicked() {
        // Set before the id check, so even an attempt with a null orderId marks the order as
        // changed.
        this.orderChanged = true;
        if (this.order.orderId == null) {
            if (this.view != null) {
                ((OrderInfoView) this.view).showMessage(this.resources.getString(R.string.incorrect_order_params));
                this.errorLogger.logException(new IllegalArgumentException("Received order with null orderId"));
            }
            return;
        }
        // This subscription is not kept in a field; it is tracked only through addDisposable.
        this.orderInteractor.loadOrder(this.order.orderId, false).b(disposable -> {
            addDisposable(disposable);
        }).b(io.reactivex.schedulers.Schedulers.io()).a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).a((Consumer<List<CmOrder>>) orders -> {
            onOrderLoaded(orders);
        }, (Consumer<Throwable>) timber.log.Timber::e);
    }

    private void onOrderLoaded(List list) throws Exception {
        // Opens the first order of the loaded list.
        if (this.view != null) {
            ((OrderInfoView) this.view).openOrder((CmOrder) list.get(0));
        }
    }

    @Override
    public void onBackPressed() {
        // Only reports the result; closing is left to the view.
        if (this.view != null) {
            ((OrderInfoView) this.view).finishWithResult(this.order, this.orderChanged, false);
        }
    }

    @Override
    public void onOrderOptionsClicked() {
        if (this.view != null) {
            ((OrderInfoView) this.view).showOrderOptions(this.order);
        }
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void callDriver() {
        if (this.view != null) {
            // Without an order id no request is made. The user gets the phone-number alert and
            // analytics records ProcessError with source "history".
            if (this.order != null && this.order.orderId != null) {
                ((OrderInfoView) this.view).showCallDriverProgress(true);
                this.callDriverInteractor.getCallDriverAction(this.order.orderId).b(io.reactivex.schedulers.Schedulers.io()).a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).b(disposable -> {
                    addDisposable(disposable);
                }).a((Consumer<CallDriverAction>) action -> {
                    onCallDriverAction(action);
                }, error -> onCallDriverError(error));
            } else {
                ((OrderInfoView) this.view).showMessage(this.resources.getString(R.string.alert_driver_phone_number));
                this.analyticsLogger.logCallDriver(this.order.order, CallDriverAction.ProcessError.INSTANCE, "history");
            }
        }
    }

    private void onCallDriverAction(CallDriverAction callDriverAction) throws Exception {
        if (this.view != null) {
            ((OrderInfoView) this.view).showCallDriverProgress(false);
            this.analyticsLogger.logCallDriver(this.order.order, callDriverAction, "history");
            if (this.view != null) {
                // ShowMessage is checked on its own. The OpenDialer / ProcessError chain then
                // dials through AppUtils or shows the phone-number alert.
                if (callDriverAction instanceof CallDriverAction.ShowMessage) {
                    ((OrderInfoView) this.view).showMessage(((CallDriverAction.ShowMessage) callDriverAction).getMessage());
                }
                if (callDriverAction instanceof CallDriverAction.OpenDialer) {
                    this.phoneDialer.callPhone(((CallDriverAction.OpenDialer) callDriverAction).getPhone());
                } else if (callDriverAction instanceof CallDriverAction.ProcessError) {
                    ((OrderInfoView) this.view).showMessage(this.resources.getString(R.string.alert_driver_phone_number));
                }
            }
        }
    }

    /**
     * Hides the progress and alerts only with a view, but always logs to Timber and records
     * ProcessError in analytics.
     */
    private void onCallDriverError(Throwable th) throws Exception {
        if (this.view != null) {
            ((OrderInfoView) this.view).showCallDriverProgress(false);
            ((OrderInfoView) this.view).showMessage(this.resources.getString(R.string.alert_driver_phone_number));
        }
        timber.log.Timber.e(th);
        this.analyticsLogger.logCallDriver(this.order.order, CallDriverAction.ProcessError.INSTANCE, "history");
    }

    private void loadPriceDetail(String orderId) {
        // A new load starts only when isDisposed reports the previous price-detail subscription as
        // disposed, so repeated displayOrder calls don't start parallel loads. The arguments 3 and
        // retryDelayMillis go to RetryWithDelay.
        if (DisposableUtils.isDisposed(this.priceDetailDisposable)) {
            this.priceDetailDisposable = this.orderInteractor.getPriceDetail(orderId).f().retryWhen(new RetryWithDelay(3, retryDelayMillis)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> addDisposable(disposable))
                    .subscribe(entity -> onPriceDetailLoaded(entity), timber.log.Timber::e);
        }
    }

    private void onPriceDetailLoaded(PriceDetailEntity priceDetailEntity) throws Exception {
        // Caching here lets later displayOrder and onPriceDetailClicked calls, and the StateSaver,
        // reuse the result.
        this.priceDetail = priceDetailEntity;
        displayPriceDetail(priceDetailEntity, true);
    }

    private void displayPriceDetail(PriceDetailEntity priceDetailEntity, boolean isOpen) {
        // Skips an empty details list or a missing view; otherwise isOpen becomes the panel's
        // visibility.
        if (!(priceDetailEntity.getDetails().isEmpty() || this.view == null)) {
            ((OrderInfoView) this.view).setPriceDetailVisible(isOpen);
        }
    }

    private void requestEmailHint() {
        // Replaces any pending hint request, so at most one hint intent is being fetched through
        // this field.
        DisposableUtils.dispose(this.emailHintDisposable);
        this.emailHintDisposable = this.emailHintInteractor.getEmailHintIntent().b(disposable -> {
            addDisposable(disposable);
        }).b(io.reactivex.schedulers.Schedulers.io()).a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).a((Consumer<PendingIntent>) intent -> {
            onEmailHintIntent(intent);
        }, (Consumer<Throwable>) timber.log.Timber::e);
    }

    private void onEmailHintIntent(PendingIntent pendingIntent) throws Exception {
        timber.log.Timber.d("Email hint intent is received");
        // Without a view, the received intent is only logged and then dropped.
        if (this.view != null) {
            ((OrderInfoView) this.view).startIntentForResult(pendingIntent, 101);
        }
    }
}
