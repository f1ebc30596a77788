/*
 * Shows a dialog listing price-detail rows and a total price, backed by an injected presenter.
 * onCreate injects dependencies and hands the presenter the PriceDetailEntity taken from the
 * fragment arguments. onCreateView builds the list, its adapter and the total view. onViewCreated
 * then attaches the presenter, sets up the dialog and window, and calls start, after which
 * showItems and showTotalPrice fill the views. Closing is routed through the presenter, and close
 * dismisses the dialog via StoreNavigator.
 */
package bellatro

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import javax.inject.Inject

import app.core.mvp.BaseDialogFragment
import app.core.resources.StoreNavigator
import app.di.AppComponentHolder
import ui.bellatro.PriceDetailView as PriceDetailPresenter

import com.zennomex.R
import com.zennomex.domain.entity.bellatro.PriceDetailEntity
import com.zennomex.domain.entity.bellatro.PriceDetailItemEntity

class PriceDetailDialog : BaseDialogFragment(), PriceDetailView {

    @Inject
    lateinit var presenter: PriceDetailPresenter

    private lateinit var itemList: RecyclerView
    private lateinit var totalPrice: TextView

    private lateinit var itemAdapter: PriceDetailAdapter

    override fun showItems(priceDetailItems: List<PriceDetailItemEntity>) {
        itemAdapter.setItems(priceDetailItems)
        // A full refresh is needed because setItems only swaps the adapter's backing list and
        // never notifies the RecyclerView.
        itemAdapter.notifyDataSetChanged()
    }

    override fun showTotalPrice(price: String) {
        totalPrice.text = price
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun close() {
        StoreNavigator.dismissFragmentDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.getPriceDetailInjector().injectPriceDetailDialog(this)
        // A missing argument under key_order_price_detail throws an exception naming this class
        // and the expected type, so instances must be built with newInstance or carry that same
        // key.
        presenter.setPriceDetail(
            arguments?.getParcelable<PriceDetailEntity>("key_order_price_detail")
                ?: throw IllegalArgumentException(
                    javaClass.name + " requires argument with key key_order_price_detail of type " +
                        PriceDetailEntity::class.java.name
                )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dialog_order_price_detail, container, false).apply {
            itemList = findViewById(R.id.order_price_detail_item_list)
            itemList.layoutManager = LinearLayoutManager(context)
            // The adapter is created here so that it already exists when onViewCreated attaches
            // the presenter; the lateinit fields would throw if they were used earlier.
            itemAdapter = PriceDetailAdapter()
            itemList.adapter = itemAdapter
            totalPrice = findViewById(R.id.total_price)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the injector on destroy pairs with the getPriceDetailInjector call made in
        // onCreate.
        AppComponentHolder.clearPriceDetailInjector()
    }

    override fun onDestroyView() {
        // Detaching before super runs keeps the presenter from holding this view while its widgets
        // are being torn down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching comes after onCreateView has initialised itemList, itemAdapter and totalPrice.
        presenter.attachView(this, getSavedPresenterState())
        with(dialog) {
            if (this != null) {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                setOnKeyListener { dialog, keyCode, event ->
                    handleKeyEvent(this@PriceDetailDialog, dialog, keyCode, event)
                }

                with(window) {
                    if (this != null) {
                        // A transparent decor background with a full-width, content-height window
                        // leaves the inflated layout to define the dialog's visible shape.
                        decorView.background = ColorDrawable(Color.TRANSPARENT)
                        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                }
            }
        }
        // start is called last, once the presenter is attached and the dialog is fully configured.
        presenter.start()
    }

    companion object {

        /**
         * Stores priceDetail under the same key that onCreate requires.
         */
        fun newInstance(priceDetail: PriceDetailEntity): PriceDetailDialog {
            return PriceDetailDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("key_order_price_detail", priceDetail)
                }
            }
        }

        // Releasing the back key lets the presenter close the dialog
        private fun handleKeyEvent(fragment: PriceDetailDialog, dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
            // Returning true on the back key's up event consumes it, so the dialog's own back
            // handling does not cancel it. The down event and all other keys return false and keep
            // their default handling.
            return when (keyCode) {
                KeyEvent.KEYCODE_BACK -> if (event.action == KeyEvent.ACTION_UP) {
                    fragment.presenter.close()
                    true
                } else {
                    false
                }
                else -> false
            }
        }
    }
}
