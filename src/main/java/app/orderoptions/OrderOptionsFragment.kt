/*
 * Shows the same order options inside a modal curtain instead of a dialog. After injection in
 * onCreate, onViewCreated builds the adapters, wires the lists and the call-out, installs the done
 * button as the curtain's footer and attaches to the presenter. The presenter fills the screen
 * through the OrderOptionsView setters and receives list and done-button clicks. The curtain is
 * found through getModalCurtainId(this), which may be null; without it no footer or done button is
 * created. Item clicks report no sheet height here.
 */
package app.orderoptions

import app.curtain.args.getModalCurtainId
import android.graphics.Outline
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.curtain.ModalCurtainController
import app.order.options.OrderTariffOption
import app.order.options.TitledItem as OrderOptionButton
import app.resids.BaseFragment
import app.core3.DisplayUtils
import app.core3.ResourceProvider
import app.ui.modal.ModalCurtainListener
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.other.CallOutComponent
import com.zennomex.presentation.main.MainActivity
import ui.orderoptions.OrderOptionButtonAdapter
import ui.orderoptions.TariffOptionAdapter

class OrderOptionsFragment : BaseFragment(), OrderOptionsView {
    companion object {
        fun create(): OrderOptionsFragment {
            return OrderOptionsFragment()
        }
    }

    lateinit var presenter: ModalCurtainListener
    lateinit var resourceUtils: ResourceProvider
    /**
     * Receives the done-button footer for this fragment's curtain id in addDoneButton.
     */
    lateinit var modalCurtainController: ModalCurtainController

    /**
     * Both adapters are created in onViewCreated, after injection, and again for each new view;
     * setter calls before that throw for uninitialized properties.
     */
    private lateinit var tariffOptionsAdapter: TariffOptionAdapter
    private lateinit var buttonsAdapter: OrderOptionButtonAdapter

    private lateinit var doneButtonContainer: ViewGroup

    private lateinit var doneButton: ButtonComponent
    private lateinit var callOutView: CallOutComponent
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var divider: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bs_order_options_new, container, false)

    override fun onDestroyView() {
        // Detached before super.onDestroyView, as in the bottom sheet, so the presenter drops this
        // view first.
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
                // With a radius of 56 and a view 300 px tall, the rect spans 0 to 356, so only the
                // top rounded corners stay inside the view.
                outline.setRoundRect(0, 0, view.width, view.height + radius, radius.toFloat())
            }
        }
        val buttonsRecyclerView = view.findViewById<RecyclerView>(R.id.order_option_buttons_list)

        // Built here rather than lazily because the presenter is injected by now; the bound
        // presenter reference is taken at this moment.
        buttonsAdapter = OrderOptionButtonAdapter(
            onOrderOptionButtonClickListener = {
                onButtonsAdapterItemClick(it)
            },
            onOrderOptionClearButtonClickListener = presenter::onButtonPressed
        )

        buttonsRecyclerView.layoutManager = LinearLayoutManager(buttonsRecyclerView.context)
        buttonsRecyclerView.adapter = buttonsAdapter
        // The list lives inside the NestedScrollView, which does the scrolling.
        buttonsRecyclerView.isNestedScrollingEnabled = false

        tariffOptionsAdapter = TariffOptionAdapter(presenter::onPositionSelected)

        val tariffOptionRecyclerView = view.findViewById<RecyclerView>(R.id.order_tariff_options_list)
        tariffOptionRecyclerView.layoutManager = LinearLayoutManager(tariffOptionRecyclerView.context)
        tariffOptionRecyclerView.adapter = tariffOptionsAdapter
        // The next line turns off change animations so updated tariff rows redraw without a
        // cross-fade.
        tariffOptionRecyclerView.isNestedScrollingEnabled = false
        (tariffOptionRecyclerView.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)

        divider = view.findViewById(R.id.divider)
        nestedScrollView = view.findViewById(R.id.order_options_nested_scroll)

        callOutView = view.findViewById(R.id.call_out_view)
        callOutView.setText(R.string.options_accent_options_title)
        callOutView.setBackgroundMode(CallOutComponent.BackgroundMode.DefaultColor())
        callOutView.setImage(
            R.drawable.ic_info_24dp,
            CallOutComponent.ImageType.ICON,
            resourceUtils.getColor(R.color.dolphin)
        )
        // Runs before attachView so doneButton exists when the presenter sets its type and title;
        // setDoneButton needs a curtain id to have been found here.
        addDoneButton(view.context)

        // Called with the curtain id even when it is null, unlike addDoneButton, which returns
        // early on null.
        presenter.onCurtainHidden(getModalCurtainId(this))

        // Attached last, so every field the view methods touch is assigned by then.
        presenter.attachView(this, savedPresenterState)
    }

    private fun addDoneButton(context: Context) {
        // With no curtain id the method returns before inflating, leaving doneButtonContainer and
        // doneButton uninitialized.
        val stateId = getModalCurtainId(this) ?: return
        // Inflated with a null parent, so the root's own layout params are dropped and supplied to
        // setFooter instead.
        doneButtonContainer = LayoutInflater.from(context).inflate(
            R.layout.layout_bs_order_options_done_button,
            null,
            false
        ) as ViewGroup
        doneButton = doneButtonContainer.findViewById(R.id.order_options_button)
        doneButton.setOnClickListener { onDoneButtonClick(it) }
        // -1 and -2 are ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, so the footer spans
        // the curtain's width at its content's height.
        modalCurtainController.setFooter(
            view = doneButtonContainer,
            params = ViewGroup.LayoutParams(-1, -2),
            curtainId = stateId
        )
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

    /**
     * The body is empty, so a presenter calling close gets no effect from this view.
     */
    override fun close() {
    }

    private fun onDoneButtonClick(view: View) {
        // The clicked view is ignored; only dismissal is reported.
        presenter.onDismissed()
    }

    private fun onButtonsAdapterItemClick(item: OrderOptionButton) {
        // Passes null for the size where the bottom sheet passes its container height, since there
        // is no dialog here.
        presenter.onDialogButtonShown(item, null)
    }
}
