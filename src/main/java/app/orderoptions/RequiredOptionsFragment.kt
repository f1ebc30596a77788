/*
 * Shows a list of required tariff options inside a modal curtain and lets a presenter drive it.
 * onCreate injects dependencies from the host MainActivity's component. onViewCreated rounds the
 * view's top corners, wires the list so row selections reach the presenter, and installs a done
 * button as the curtain footer. It then attaches the presenter and hands it the required option
 * ids from the arguments. The presenter pushes data back through showOrderTariffOptions and
 * setDoneButton, and is detached in onDestroyView.
 */
package app.orderoptions

import android.content.Context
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
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.MainActivity
import app.curtain.ModalCurtainController
import app.curtain.args.getModalCurtainId
import javax.inject.Inject
import app.resids.BaseFragment
import ui.orderoptions.TariffOptionAdapter
import app.ui.modal.OptionsModalView
import app.order.options.OrderTariffOption
import app.core3.withArgs
import app.core3.DisplayUtils
import app.core3.ResourceProvider

class RequiredOptionsFragment : BaseFragment(), RequiredOptionsView {

    companion object {
        private const val ARG_REQUIRED_OPTION_IDS = "ARG_REQUIRED_OPTION_IDS"

        /**
         * Stores the ids in the arguments bundle under ARG_REQUIRED_OPTION_IDS, e.g. setOf(3, 7)
         * is stored as the list [3, 7], which onViewCreated reads back.
         */
        fun create(requiredOptionIds: Set<Int>): RequiredOptionsFragment {
            return withArgs(RequiredOptionsFragment()) {
                putRequiredOptionIds(requiredOptionIds, this)
            }
        }

        /**
         * Bundle has no putter for Set<Int>, so the set is copied into an ArrayList in its
         * iteration order.
         */
        private fun putRequiredOptionIds(requiredOptionIds: Set<Int>, bundle: Bundle) {
            bundle.putIntegerArrayList(ARG_REQUIRED_OPTION_IDS, ArrayList(requiredOptionIds))
        }
    }

    /**
     * Injected in onCreate, attached in onViewCreated and detached in onDestroyView, so it only
     * talks to this view while the view exists.
     */
    @Inject
    lateinit var presenter: OptionsModalView

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var modalCurtainController: ModalCurtainController

    private lateinit var orderTariffOptionsAdapter: TariffOptionAdapter

    private lateinit var scrollView: NestedScrollView

    private lateinit var doneButtonContainer: ViewGroup
    private lateinit var doneButton: ButtonComponent

    /**
     * Injection runs before any view is created, so the lateinit fields are set by onViewCreated;
     * the cast throws if the host activity is not MainActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity() as MainActivity
        activity.mainScreenComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bs_order_required_options_new, container, false)
    }

    override fun onDestroyView() {
        // Detaching before super.onDestroyView keeps the presenter from calling back into a view
        // that is being torn down.
        presenter.detachView(this)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clipping to the outline is what makes the 28dp RoundedOutlineProvider visible on the
        // children.
        view.clipToOutline = true
        val cornerRadius = DisplayUtils.dpToPx(28F)
        view.outlineProvider = RoundedOutlineProvider(cornerRadius)

        orderTariffOptionsAdapter = TariffOptionAdapter(presenter::onPositionSelected)

        // The list does not scroll itself and lets the enclosing NestedScrollView scroll; change
        // animations are off so updated rows do not flicker.
        view.findViewById<RecyclerView>(R.id.order_tariff_options_list).run {
            layoutManager = LinearLayoutManager(context)
            adapter = orderTariffOptionsAdapter
            isNestedScrollingEnabled = false
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        scrollView = view.findViewById(R.id.order_options_nested_scroll)

        val context = view.context
        // The done button is built before the presenter is attached, so setDoneButton calls made
        // during attach find it.
        addDoneButton(context)

        // The curtain id may be null; it is passed to onCurtainHidden as it is.
        val tag = getModalCurtainId(this)
        presenter.onCurtainHidden(tag)
        presenter.attachView(this, savedPresenterState)

        // Passes null when the fragment has no arguments.
        presenter.showRequiredOptions(arguments?.getIntegerArrayList(ARG_REQUIRED_OPTION_IDS))
    }

    override fun showOrderTariffOptions(orderTariffOptions: List<OrderTariffOption>) {
        orderTariffOptionsAdapter.updateTariffOptions(orderTariffOptions)
    }

    override fun setDoneButton(buttonType: ButtonComponent.ButtonType, text: String) {
        doneButton.setType(buttonType)
        doneButton.setTitle(text)
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun close() {
    }

    /**
     * Inflates the button without a parent because the curtain controller hosts it as a
     * full-width, wrap-height footer keyed by the curtain id; with no id it returns before
     * building anything.
     */
    private fun addDoneButton(context: Context) {
        val tag = getModalCurtainId(this) ?: return
        val inflater = LayoutInflater.from(context)
        doneButtonContainer = inflater.inflate(R.layout.layout_bs_order_options_done_button, null, false) as ViewGroup
        doneButton = doneButtonContainer.findViewById(R.id.order_options_button)
        // Tapping done goes through the presenter's onBack rather than closing the fragment here.
        doneButton.setOnClickListener { presenter.onBack() }
        modalCurtainController.setFooter(
            doneButtonContainer,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
            tag
        )
    }

    /**
     * For a 400x300 px view and a 70 px radius, the rect is 0,0,400,370, so only the top two
     * corners fall inside the view.
     */
    private class RoundedOutlineProvider(private val cornerRadius: Int) : ViewOutlineProvider() {

        // The rect extends below the view, so only the top corners appear rounded
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height + cornerRadius, cornerRadius.toFloat())
        }

    }
}
