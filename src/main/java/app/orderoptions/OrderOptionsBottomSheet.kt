/*
 * Shows order options in a bottom-sheet dialog. In onCreate the activity's mainScreenComponent
 * injects the presenter and the resource provider. onViewCreated then wires two RecyclerViews, a
 * call-out and a done button, and attaches this view to the presenter, which fills the screen
 * through the OrderOptionsView setters. User actions go the other way: list clicks, back press and
 * the done button call presenter methods. The presenter is detached in onDestroyView, and close
 * dismisses the dialog through DialogUtils.
 */
package app.orderoptions

import android.app.Dialog
import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.order.options.TitledItem as OrderOptionButton
import app.order.options.OrderTariffOption
import app.resids.BaseDialogFragment
import app.core3.DisplayUtils
import utils.DialogUtils
import app.core3.ResourceProvider
import app.ui.modal.ModalCurtainListener
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.other.CallOutComponent
import com.zennomex.presentation.main.MainActivity
import ui.dialog.BottomSheetDialog
import ui.orderoptions.OrderOptionButtonAdapter
import ui.orderoptions.TariffOptionAdapter

class OrderOptionsBottomSheet : BaseDialogFragment(), OrderOptionsView {
    companion object {
        fun create(): OrderOptionsBottomSheet {
            return OrderOptionsBottomSheet()
        }
    }

    /**
     * Set by injection in onCreate; the lazy adapters and onCreateDialog read it, so neither may
     * run before onCreate.
     */
    lateinit var presenter: ModalCurtainListener
    lateinit var resourceUtils: ResourceProvider

    private lateinit var doneButton: ButtonComponent
    private lateinit var callOutView: CallOutComponent
    private lateinit var orderOptionsNestedScroll: NestedScrollView
    private lateinit var divider: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog.Builder().build(requireContext())
        // Back press is handed to the presenter's onCloseRequested through a bound reference to
        // the injected presenter.
        dialog.setOnBackPressedListener(presenter::onCloseRequested)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bs_order_options, container, false)

    override fun onDestroyView() {
        // Detached before super.onDestroyView so the presenter drops this view while its views
        // still exist.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.clipToOutline = true
        val radius = DisplayUtils.dpToPx(28f)
        // The outline extends below the view so only the top corners are rounded
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // If dpToPx returns 56 and the view is 400 px tall, the rect runs to 456, so its
                // rounded bottom corners fall outside the clipped area.
                outline.setRoundRect(0, 0, view.width, view.height + radius, radius.toFloat())
            }
        }

        val buttonsRecyclerView = view.findViewById<RecyclerView>(R.id.order_option_buttons_list)
        buttonsRecyclerView.layoutManager = LinearLayoutManager(buttonsRecyclerView.context)
        buttonsRecyclerView.adapter = buttonsAdapter
        // Both lists sit inside the NestedScrollView, so they leave scrolling to it instead of
        // scrolling on their own.
        buttonsRecyclerView.isNestedScrollingEnabled = false

        val tariffOptionRecyclerView = view.findViewById<RecyclerView>(R.id.order_tariff_options_list)
        tariffOptionRecyclerView.layoutManager = LinearLayoutManager(tariffOptionRecyclerView.context)
        tariffOptionRecyclerView.adapter = tariffOptionsAdapter
        // Nested scrolling is off here as for the buttons list; the next line turns off change
        // animations so item changes redraw without the default cross-fade.
        tariffOptionRecyclerView.isNestedScrollingEnabled = false
        (tariffOptionRecyclerView.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)

        divider = view.findViewById(R.id.divider)

        orderOptionsNestedScroll = view.findViewById(R.id.order_options_nested_scroll)

        doneButton = view.findViewById(R.id.order_options_button)
        doneButton.setOnClickListener { onDoneButtonClick(it) }

        callOutView = view.findViewById(R.id.call_out_view)
        callOutView.setText(R.string.options_accent_options_title)
        callOutView.setBackgroundMode(CallOutComponent.BackgroundMode.DefaultColor())
        callOutView.setImage(
            R.drawable.ic_info_24dp,
            CallOutComponent.ImageType.ICON,
            resourceUtils.getColor(R.color.dolphin)
        )
        // Attached last, so any setter the presenter calls from attachView finds doneButton,
        // callOutView and divider already assigned.
        presenter.attachView(this, savedPresenterState)
    }

    override fun setDoneButton(buttonType: ButtonComponent.ButtonType, text: String) {
        doneButton.setType(buttonType)
        doneButton.setTitle(text)
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun setOrderOptionButtons(orderOptionButtons: List<OrderOptionButton>) {
        buttonsAdapter.updateOrderOptionButtons(orderOptionButtons)
    }

    override fun setCallOutVisible(isVisible: Boolean) {
        callOutView.setVisible(isVisible)
    }

    override fun setOrderTariffOptions(orderTariffOptions: List<OrderTariffOption>) {
        tariffOptionsAdapter.updateTariffOptions(orderTariffOptions)
    }

    override fun setDividerVisible(isVisible: Boolean) {
        divider.setVisible(isVisible)
    }

    override fun close() {
        DialogUtils.dismissSafely(this)
    }

    /**
     * The clicked view is ignored; dismissal is reported to the presenter rather than done here.
     */
    private fun onDoneButtonClick(view: View) {
        presenter.onDismissed()
    }

    /**
     * Lazy so the adapter is built on first access in onViewCreated, after onCreate has injected
     * the presenter; an eager initializer would run at construction and read the uninitialized
     * presenter.
     */
    private val tariffOptionsAdapter: TariffOptionAdapter by lazy {
        createTariffAdapter()
    }

    private val buttonsAdapter: OrderOptionButtonAdapter by lazy {
        createButtonsAdapter()
    }

    private fun createTariffAdapter(): TariffOptionAdapter {
        // The bound reference captures the presenter instance held at the moment the adapter is
        // built.
        return TariffOptionAdapter(presenter::onPositionSelected)
    }

    private fun createButtonsAdapter(): OrderOptionButtonAdapter {
        // Item clicks go through onButtonsAdapterItemClick to add the sheet height, while
        // clear-button clicks go straight to presenter.onButtonPressed.
        return OrderOptionButtonAdapter(
            onOrderOptionButtonClickListener = {
                onButtonsAdapterItemClick(it)
            },
            onOrderOptionClearButtonClickListener = presenter::onButtonPressed
        )
    }

    private fun onButtonsAdapterItemClick(item: OrderOptionButton) {
        // Pixel height of the dialog's design_bottom_sheet container, or null when the fragment
        // has no dialog or that view isn't found; it is passed on as is.
        val size = dialog?.findViewById<View>(R.id.design_bottom_sheet)?.height
        presenter.onDialogButtonShown(item, size)
    }
}
