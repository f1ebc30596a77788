/*
 * Shows a price breakdown dialog with a list of line items and a total, driven by an injected
 * presenter. create() stores the entity in the fragment arguments, and onCreate injects
 * dependencies and hands that entity to the presenter. onCreateView builds the list and the total
 * view. onViewCreated attaches the presenter, configures the dialog window and starts it, after
 * which the presenter fills the screen through showItems and showTotalPrice. onDestroyView
 * detaches the presenter and onDestroy clears the component.
 */
package app.bellatro.ui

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
import app.di.AppComponentHolder
import app.resids.BaseDialogFragment
import com.zennomex.R
import com.zennomex.domain.entity.bellatro.PriceDetailEntity
import com.zennomex.domain.entity.bellatro.PriceDetailItemEntity
import javax.inject.Inject
import app.core3.ExternalLinkOpener
import ui.bellatro.PriceDetailView

class PriceDetailDialog : BaseDialogFragment(), PriceDetailScreen {

    companion object {
        /**
         * The key written here must match the literal read back in onCreate; arguments are what
         * the fragment still has after it is recreated.
         */
        fun create(priceDetail: PriceDetailEntity) = PriceDetailDialog().apply {
            val bundle = Bundle()
            bundle.putParcelable("key_order_price_detail", priceDetail)
            arguments = bundle
        }

        private fun handleBackKey(
            dialog: PriceDetailDialog,
            di: DialogInterface,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            // Only the release is acted on, so one back press closes once through the presenter;
            // returning true consumes it, and the press itself falls through as false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dialog.presenter.close()
                return true
            }

            return false
        }
    }

    private lateinit var itemList: RecyclerView

    private lateinit var totalPrice: TextView

    private lateinit var itemAdapter: PriceDetailItemAdapter

    @Inject
    lateinit var presenter: PriceDetailView

    /**
     * The adapter's setItems does not notify, so the full refresh here is what makes new rows
     * appear.
     */
    override fun showItems(priceDetailItems: List<PriceDetailItemEntity>) {
        itemAdapter.setItems(priceDetailItems)
        itemAdapter.notifyDataSetChanged()
    }

    override fun onRestorePresenterState(savedState: Bundle) {
        presenter.restoreState(savedState)
    }

    override fun showTotalPrice(price: String) {
        totalPrice.text = price
    }

    override fun close() {
        ExternalLinkOpener.close(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the next line, because presenter is lateinit and reading it
        // earlier throws.
        AppComponentHolder.priceDetailComponent.inject(this)
        var arguments = arguments
        // A missing or absent parcelable fails fast here rather than leaving the presenter without
        // data.
        presenter.setPriceDetail(arguments?.getParcelable<PriceDetailEntity>("key_order_price_detail")
            ?: throw IllegalArgumentException(this::class.java.name + " requires argument with key key_order_price_detail of type " + PriceDetailEntity::class.java.name))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.fragment_dialog_order_price_detail, container, false)
        itemList = inflate.findViewById(R.id.order_price_detail_item_list)
        itemList.layoutManager = LinearLayoutManager(inflate.context)
        itemAdapter = PriceDetailItemAdapter()
        itemList.adapter = itemAdapter
        totalPrice = inflate.findViewById(R.id.total_price)
        return inflate
    }

    override fun onDestroy() {
        super.onDestroy()
        AppComponentHolder.clearPriceDetailComponent()
    }

    override fun onDestroyView() {
        // Matches the attach in onViewCreated, so each view lifecycle attaches and detaches once.
        presenter.detach(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // By this point onCreateView has set itemAdapter and totalPrice, so presenter callbacks
        // will not hit uninitialized lateinit fields.
        presenter.attach(this, savedPresenterState)
        dialog?.let {
            it.isCancelable = true
            it.setCanceledOnTouchOutside(true)
            // Back presses are routed to the presenter instead of the dialog's default cancel,
            // while taps outside still cancel directly.
            it.setOnKeyListener {
                di: DialogInterface, i: Int, event: KeyEvent ->
                handleBackKey(
                    this,
                    di,
                    i,
                    event
                )
            }
            it.window?.apply {
                // A transparent window background lets the layout draw its own shape, at full
                // width and content height.
                decorView.background = ColorDrawable(Color.TRANSPARENT)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        // start() runs last, after attach and dialog setup.
        presenter.start()
    }
}
