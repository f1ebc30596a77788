/*
 * Shows the details of one past order passed in through the launching intent: route addresses,
 * date, price, driver, rating, a map that can't be moved, and actions such as calling the driver,
 * emailing an invoice, opening fiscal receipts, rating, repeating or removing the trip. The
 * activity acts as a passive view. onCreate injects dependencies, hands the order to
 * OrderInfoPresenter and binds views. Clicks and dialog callbacks are forwarded to the presenter,
 * which calls back through the OrderInfoView methods to fill in views and open dialogs or other
 * screens. The map loads asynchronously, so mapController stays null until initMap runs; map
 * loading is then reported to the presenter so it can draw the route.
 */
package com.zennomex.presentation.orderinfo.view;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.R;
import app.core.mvp.LifecycleActivity;
import com.zennomex.core.util.Preconditions;
import app.core.resources.ResourceProvider;
import com.zennomex.core.util.view.ToolbarUtils;
import com.zennomex.core.util.view.ViewUtils;
import com.zennomex.di.AppComponent;
import com.zennomex.domain.entity.OrderEntity;
import com.zennomex.domain.entity.PlaceObject;
import com.zennomex.domain.entity.history.FiscalReceiptEntity;
import com.zennomex.domain.entity.bellatro.PriceDetailEntity;
import com.zennomex.entity.CmOrder;
import com.zennomex.entity.OrderStatusUtils;
import com.zennomex.map.MapController;
import com.zennomex.map.MapMode;
import com.zennomex.map.MapStyle;
import com.zennomex.map.MapView;
import com.zennomex.presentation.entity.OrderFinishedData;
import com.zennomex.presentation.fiscalreceipt.FiscalReceiptActivity;
import com.zennomex.presentation.orderfinished.OrderFinishedActivity;
import com.zennomex.presentation.orderinfo.presenter.OrderInfoPresenter;
import com.zennomex.presentation.pricedetail.dialog.PriceDetailDialog;
import com.zennomex.presentation.rateapp.dialog.RateAppDialog;
import com.zennomex.ui.adapter.RouteAddressesAdapter;
import com.zennomex.ui.dialog.ConfirmDialog;
import com.zennomex.ui.dialog.DialogListener;
import com.zennomex.ui.dialog.ProgressDialogs;
import com.zennomex.ui.view.CmBsActionButton;
import com.zennomex.utils.Disposables;
import com.zennomex.utils.MapRouteUtils;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class OrderInfoActivity extends LifecycleActivity implements View.OnClickListener, OrderInfoView, EmailHintDialog.EmailHintListener {
    private CmBsActionButton callDriverButton;
    /**
     * Shared by every ConfirmDialog fragment through onAttachFragment, so a dialog restored by the
     * fragment manager after recreation also gets a listener, not just one built in
     * showRemoveDialog.
     */
    private ConfirmDialog.Callback dialogListener;
    private RecyclerView routeAddressesList;
    private ConfirmDialog removeOrderDialog;
    /**
     * Injected resource source used for fonts, colors, strings and animations throughout the
     * screen; also handed to RouteAddressesAdapter.
     */
    ResourceProvider userSession;
    private PriceDetailDialog priceDetailDialog;
    MapStyle mapStyle;
    private RatingBar orderRatingBar;
    private EmailHintDialog emailHintDialog;
    /**
     * Injected in onCreate; it is attached in onCreate and again in onActivityResult, and detached
     * in onDestroy.
     */
    OrderInfoPresenter presenter;
    private TextView orderPriceView;
    private View priceInfoIcon;
    private View fiscalReceiptLayout;
    private View fiscalReceiptDivider;
    private TextView orderCanceledTextView;
    private TextView driverNameView;
    private View driverLayout;
    private TextView orderDetailsView;
    private RoundedImageView driverAvatarView;
    Picasso picasso;
    /**
     * Stays null until the map reports ready, which is why showRouteOnMap checks it before use.
     */
    private MapController mapController;
    private MapView mapView;
    private View repeatTripLayout;
    /**
     * Read from the launching intent, with 0 when absent, and echoed back unchanged in
     * setResultOrder so the caller can match the result to its list entry.
     */
    private int orderPosition;
    private TextView orderDateView;
    private View rateCaption;
    private View setRateButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Injection has to come first, because presenter, userSession and picasso are all used a
        // few lines below.
        AppComponent.INSTANCE.orderInfoComponent().inject(this);
        setContentView(R.layout.activity_order_info);
        OrderEntity orderEntity = (OrderEntity) getIntent().getParcelableExtra("extra_order_entity");
        this.orderPosition = getIntent().getIntExtra("extra_order_position", 0);
        // The order is given to the presenter before attachView, so the presenter already holds it
        // when the view attaches.
        this.presenter.setOrder(orderEntity);
        this.presenter.attachView(this, this.savedState);
        this.mapView = (MapView) findViewById(R.id.map_view);
        // The map is made non-clickable here, and scroll and zoom gestures are also turned off in
        // initMap, so it only displays the route.
        this.mapView.setClickable(false);
        this.mapView.onCreate(bundle);
        this.mapView.setOnMapReadyCallback(controller -> handleMapReady(controller));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarUtils.setup(this, toolbar, true);
        ToolbarUtils.setIconColor(toolbar, R.color.toolbar_icon_grey);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        Disposables.setTypeface(collapsingToolbarLayout, this.userSession.getFont("fonts/RobotoBold.ttf"));
        // A transparent expanded title hides the title while the toolbar is expanded; it shows
        // only once the layout collapses.
        collapsingToolbarLayout.setExpandedTitleColor(this.userSession.getColor(R.color.transparent));
        collapsingToolbarLayout.setTitle(this.userSession.getString(R.string.trip));
        this.routeAddressesList = (RecyclerView) findViewById(R.id.route_addresses_list);
        this.routeAddressesList.setLayoutManager(new LinearLayoutManager(this));
        this.routeAddressesList.setHasFixedSize(true);
        this.orderDateView = (TextView) findViewById(R.id.order_date);
        this.orderPriceView = (TextView) findViewById(R.id.order_price);
        this.orderDetailsView = (TextView) findViewById(R.id.order_details);
        this.orderCanceledTextView = (TextView) findViewById(R.id.order_canceled_text);
        this.driverNameView = (TextView) findViewById(R.id.driver_name);
        this.driverAvatarView = (RoundedImageView) findViewById(R.id.driver_avatar);
        this.orderRatingBar = (RatingBar) findViewById(R.id.order_rating_bar);
        this.driverLayout = findViewById(R.id.driver_layout);
        this.fiscalReceiptLayout = findViewById(R.id.fiscal_receipt_layout);
        this.fiscalReceiptLayout.setOnClickListener(this);
        this.fiscalReceiptDivider = findViewById(R.id.fiscal_receipt_divider);
        this.priceInfoIcon = findViewById(R.id.price_info_icon);
        this.setRateButton = findViewById(R.id.set_rate_btn);
        this.rateCaption = findViewById(R.id.rate_caption);
        this.callDriverButton = (CmBsActionButton) findViewById(R.id.call_driver);
        this.callDriverButton.setOnClickListener(this);
        this.setRateButton.setOnClickListener(this);
        this.repeatTripLayout = findViewById(R.id.repeat_trip_layout);
        this.repeatTripLayout.setOnClickListener(view -> handleRepeatTripClick(view));
        // The price text and the info icon share one click path: onClick routes both ids to
        // onPriceInfoClicked.
        findViewById(R.id.price_info_icon).setOnClickListener(this);
        findViewById(R.id.order_price).setOnClickListener(this);
        findViewById(R.id.email_invoice_layout).setOnClickListener(this);
        findViewById(R.id.remove_layout).setOnClickListener(this);
        this.dialogListener = new DialogListener() {
            @Override
            public void onPositiveClick(String str) {
                char c2 = 65535;
                // Only a dialog tagged "tag_remove_order_dialog" leads to removal. The hash
                // comparison is a quick first check and equals decides; a null or any other tag
                // leaves c2 at its non-matching start value, so the click is ignored.
                if (str != null && str.hashCode() == 367010575 && str.equals("tag_remove_order_dialog")) {
                    c2 = 0;
                }
                if (c2 == 0) {
                    OrderInfoActivity.this.presenter.onRemoveConfirmed();
                }
            }
        };
        // start runs last, after every view is found and every listener is set, so any view
        // callbacks it makes find non-null fields.
        this.presenter.start();
    }

    /**
     * Returns Unit because the map ready callback is typed as a Kotlin function.
     */
    private Unit handleMapReady(MapController mapController) {
        initMap(mapController);
        return Unit.INSTANCE;
    }

    private void handleRepeatTripClick(View view) {
        this.presenter.onRepeatTripClicked();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.mapView.onStart();
        // Undoes the disabling done in onClick for set_rate_btn, so the rate button can be used
        // again after returning from the screen it opened.
        this.setRateButton.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    protected void onStop() {
        // The map's lifecycle calls wrap the activity's own: the map starts after super on the way
        // up and stops before super on the way down.
        this.mapView.onStop();
        super.onStop();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ConfirmDialog) {
            ((ConfirmDialog) fragment).setListener(this.dialogListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's home arrow is handled here; it goes through onBackPressed so the
        // presenter is told about the exit as well.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The presenter is notified before super finishes the activity, giving it a chance to set
        // a result first.
        this.presenter.onBackPressed();
        super.onBackPressed();
    }

    public void initMap(MapController mapController) {
        this.mapController = mapController;
        mapController.setOnMapLoadedCallback(() -> handleMapLoaded());
        this.mapController.getUiSettings().setScrollGesturesEnabled(false);
        this.mapController.getUiSettings().setZoomGesturesEnabled(false);
        // The map is cleared and set to MapMode.NONE until the route is drawn; showRouteOnMap
        // switches to NORMAL for canceled-status orders.
        this.mapController.clear();
        this.mapController.setMode(MapMode.NONE);
    }

    /**
     * Map loading reaches the presenter through onCloseRequested, which forwards to
     * presenter.onMapLoaded.
     */
    private Unit handleMapLoaded() {
        onCloseRequested();
        return Unit.INSTANCE;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_driver:
                this.presenter.onCallDriverClicked();
                return;
            case R.id.email_invoice_layout:
                this.presenter.onEmailInvoiceClicked();
                return;
            case R.id.fiscal_receipt_layout:
                this.presenter.onFiscalReceiptClicked();
                return;
            case R.id.order_price:
            case R.id.price_info_icon:
                this.presenter.onPriceInfoClicked();
                return;
            case R.id.remove_layout:
                this.presenter.onRemoveClicked();
                return;
            case R.id.set_rate_btn:
                this.presenter.onRateClicked();
                // Disabled at once so a second tap can't fire onRateClicked twice; onStart enables
                // it again.
                this.setRateButton.setEnabled(false);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super, and the presenter is detached afterwards. Releasing
        // the component pairs with the inject call in onCreate.
        this.mapView.onDestroy();
        super.onDestroy();
        this.presenter.detachView(this);
        AppComponent.INSTANCE.releaseOrderInfoComponent();
    }

    @Override
    protected void onPause() {
        this.mapView.onPause();
        super.onPause();
        // The shared outState bundle is cleared before the presenter writes into it, so only the
        // state from this pause is kept.
        this.outState.clear();
        this.presenter.saveState(this.outState);
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void openOrderFinished(CmOrder cmOrder) {
        OrderFinishedData orderFinishedData = new OrderFinishedData(cmOrder);
        // Both the data flag and the intent extra mark the finished screen as opened from order
        // info. Request code 1 is matched in onActivityResult to read back a rating.
        orderFinishedData.setFromOrderInfo(true);
        Intent intent = new Intent(this, OrderFinishedActivity.class);
        intent.putExtra("extra_from_order_info", true);
        intent.putExtra("extra_order_finished_data", orderFinishedData);
        startActivityForResult(intent, 1);
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void setRating(int i, boolean z) {
        // A rating of 0 means not rated. The bar and caption are hidden (8 is View.GONE), and the
        // rate button shows only when z allows rating. For example, setRating(4, false) shows four
        // stars and the caption (0 is View.VISIBLE) and hides the button, whatever z is.
        if (i == 0) {
            this.orderRatingBar.setVisibility(8);
            this.setRateButton.setVisibility(z ? 0 : 8);
            this.rateCaption.setVisibility(8);
            return;
        }
        this.orderRatingBar.setRating(i);
        this.orderRatingBar.setVisibility(0);
        this.setRateButton.setVisibility(8);
        this.rateCaption.setVisibility(0);
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void showRoute(PlaceObject placeObject, List<PlaceObject> list) {
        this.routeAddressesList.setAdapter(new RouteAddressesAdapter(placeObject, list, this.userSession));
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void setCanceledVisible(boolean z) {
        this.orderCanceledTextView.setVisibility(z ? 0 : 8);
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void setDate(String str) {
        this.orderDateView.setText(str);
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void setPrice(String str) {
        this.orderPriceView.setText(str);
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void setDetails(String str) {
        this.orderDetailsView.setText(str);
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void showDriver(String str, String str2) {
        // An empty or null driver name hides the whole driver block. A name with an empty photo
        // URL shows ic_no_photo directly, without a load through picasso.
        if (!TextUtils.isEmpty(str)) {
            this.driverNameView.setText(str);
            if (!TextUtils.isEmpty(str2)) {
                // ic_no_photo is passed to both a and b in the chain, and the result is loaded
                // into the avatar view.
                this.picasso.load(str2).a(R.drawable.ic_no_photo).b(R.drawable.ic_no_photo).b().d().into(this.driverAvatarView);
                return;
            } else {
                this.driverAvatarView.setImageResource(R.drawable.ic_no_photo);
                return;
            }
        }
        this.driverLayout.setVisibility(8);
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void setResultOrder(OrderEntity orderEntity, boolean z, boolean z2) {
        Intent intent = new Intent();
        intent.putExtra("extra_order_entity", orderEntity);
        intent.putExtra("extra_order_position", this.orderPosition);
        intent.putExtra("extra_order_changed", z);
        intent.putExtra("extra_need_close", z2);
        // -1 is Activity.RESULT_OK. The result is only stored here; it reaches the caller when
        // this activity finishes.
        setResult(-1, intent);
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void showRouteOnMap(OrderEntity orderEntity) {
        // Does nothing when the map is not ready yet or the order is null; the presenter is
        // expected to call again after onMapLoaded.
        if (this.mapController != null && orderEntity != null) {
            OrderStatusUtils orderStatusUtils = orderEntity.status;
            // For CC and NC statuses, only the pickup pin is drawn and the map mode switches to
            // NORMAL. Every other status draws the full route in the route color.
            if (orderStatusUtils == OrderStatusUtils.CC || orderStatusUtils == OrderStatusUtils.NC) {
                MapRouteUtils.showPin(this.mapController, orderEntity.pickUpLocation, R.drawable.pin_pick_up, true, true);
                this.mapController.setMode(MapMode.NORMAL);
                return;
            }
            MapRouteUtils.showRoute(this.mapController, orderEntity, this.userSession.getColor(R.color.color_map_route));
        }
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void toggleEmailProgress(boolean z) {
        if (z) {
            // Show and hide share one tag, so hide finds the exact progress dialog that show
            // added.
            ProgressDialogs.show(getSupportFragmentManager(), this.userSession.getString(R.string.sending_email_invoice_progress), "tag_sending_email_invoice_progress_dialog");
        } else {
            ProgressDialogs.hide(getSupportFragmentManager(), "tag_sending_email_invoice_progress_dialog");
        }
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void showPriceInfoIcon(boolean z) {
        // Acts only while the icon is not yet visible. Repeated calls don't restart the fade, and
        // z chooses between a fade-in and an instant appearance.
        if (this.priceInfoIcon.getVisibility() != 0) {
            if (z) {
                this.priceInfoIcon.startAnimation(this.userSession.getAnimation(R.anim.fade_in));
            }
            this.priceInfoIcon.setVisibility(0);
        }
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void showPriceDetail(PriceDetailEntity priceDetailEntity) {
        // Any showing instance is dismissed first. The dialog is built only on the first call, so
        // later calls show that same instance again.
        Preconditions.dismiss(this.priceDetailDialog);
        if (this.priceDetailDialog == null) {
            this.priceDetailDialog = PriceDetailDialog.newInstance(priceDetailEntity);
        }
        this.priceDetailDialog.showSafely(getSupportFragmentManager(), "tag_order_price_detail_dialog");
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void showRemoveDialog() {
        Preconditions.dismiss(this.removeOrderDialog);
        if (this.removeOrderDialog == null) {
            // Built once with a cancelable, outside-touch-dismissable setup. Its tag matches the
            // one checked in dialogListener, which is how a yes answer reaches onRemoveConfirmed.
            this.removeOrderDialog = (ConfirmDialog) new ConfirmDialog.Builder().setMessage(this.userSession.getString(R.string.message_remove_from_history)).setPositiveText(this.userSession.getString(R.string.yes)).setNegativeText(this.userSession.getString(R.string.no)).setCancelable(true).setCanceledOnTouchOutside(true).setAnimationStyle(R.style.DialogFadeAnimationStyle).build();
        }
        this.removeOrderDialog.showSafely(getSupportFragmentManager(), "tag_remove_order_dialog");
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void showPriceInfoFragment() {
        EmailHintDialog emailHintDialog = this.emailHintDialog;
        // Unlike the other dialogs, a new EmailHintDialog is created on every call; the old one is
        // dismissed only if it is still visible.
        if (emailHintDialog != null && emailHintDialog.isVisible()) {
            Preconditions.dismiss(this.emailHintDialog);
        }
        this.emailHintDialog = new EmailHintDialog();
        this.emailHintDialog.showSafely(getSupportFragmentManager(), EmailHintDialog.class.getName());
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    @SuppressLint({"RestrictedApi"})
    public void startIntentSender(PendingIntent pendingIntent, int i) {
        try {
            // The request code i comes back in onActivityResult; a send failure is only logged.
            startIntentSenderForResult(pendingIntent.getIntentSender(), i, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            timber.log.Timber.e(e);
        }
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void setFiscalReceiptVisible(boolean z) {
        this.fiscalReceiptLayout.setVisibility(z ? 0 : 8);
        this.fiscalReceiptDivider.setVisibility(z ? 0 : 8);
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void openFiscalReceipts(List<FiscalReceiptEntity> list) {
        // The receipts are copied into an ArrayList to match the list type newIntent takes.
        startActivity(FiscalReceiptActivity.newIntent(this, new ArrayList<>(list)));
    }

    @Override // com.zennomex.presentation.orderinfo.view.EmailHintDialog.EmailHintListener
    public void onEmailEntered(String str) {
        this.presenter.onEmailEntered(str);
    }

    @Override // com.zennomex.presentation.orderinfo.view.EmailHintDialog.EmailHintListener
    public void onFlagChanged(boolean z) {
        this.presenter.onFlagChanged(z);
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void closeScreen() {
        finish();
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void setRepeatTripVisible(boolean z) {
        ViewUtils.setVisible(this.repeatTripLayout, z);
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void setRepeatTripActivated(boolean z) {
        this.repeatTripLayout.setActivated(z);
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        timber.log.Timber.d("requestCode : %d resultCode : %d : data : %s", i, i2, intent);
        // The view is attached again before handling the result, so presenter callbacks made from
        // here reach this activity.
        this.presenter.attachView(this, this.savedState);
        // Request code 101 carries a Credential. Its non-empty a() string is passed to the open
        // email hint dialog, and any other outcome, including RESULT_CANCELED or a missing dialog,
        // is ignored.
        if (i == 101) {
            if (i2 == -1 && intent != null) {
                Credential credential = (Credential) intent.getParcelableExtra("com.google.android.gms.credentials.Credential");
                timber.log.Timber.d("Selected credential for email hint: %s", credential != null ? credential.a() : null);
                if (credential != null && !TextUtils.isEmpty(credential.a())) {
                    EmailHintDialog emailHintDialog = this.emailHintDialog;
                    if (emailHintDialog != null) {
                        emailHintDialog.setEmail(credential.a());
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        // Request code 1 is the order-finished screen opened in openOrderFinished. A rating extra
        // updates the presenter, and an extra flag opens the rate-app dialog.
        if (i == 1 && i2 == -1 && intent != null) {
            if (intent.hasExtra("extra_order_rating")) {
                this.presenter.onRatingSet(intent.getIntExtra("extra_order_rating", 0));
            }
            if (intent.getBooleanExtra("extra_open_rate_app_dialog", false)) {
                new RateAppDialog().showSafely(getSupportFragmentManager(), "rate_app_dialog");
            }
        }
    }

    /**
     * Called once the map has loaded, and tells the presenter so it can draw the route on the
     * ready map.
     */
    public void onCloseRequested() {
        this.presenter.onMapLoaded();
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void setCallDriverLoading(boolean z) {
        // Switches the call button between its progress state and its normal state while the
        // presenter is working on the call.
        if (z) {
            this.callDriverButton.showProgress();
        } else {
            this.callDriverButton.hideProgress();
        }
    }

    @Override // com.zennomex.presentation.orderinfo.view.OrderInfoView
    public void setCallDriverVisible(boolean z) {
        ViewUtils.setVisible(this.callDriverButton, z);
    }
}
