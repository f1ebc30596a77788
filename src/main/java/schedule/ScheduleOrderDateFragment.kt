/*
 * Bottom sheet dialog that lets the user choose a preorder date, acting as the passive view of
 * PreorderTimePresenter. The presenter is injected in onCreate, attached with any saved state in
 * onViewCreated and detached in onDestroyView, so it can only reach the views between those calls.
 * Button clicks, date picks and back presses go straight to the presenter, which in turn drives
 * the title, subtitle, date range and closing through ScheduleOrderDateView.
 */
package schedule

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.mvp.BaseDialogFragment
import app.core.resources.StoreNavigator
import app.core.view.setVisibleState
import backpress.BackPressHandler
import com.zennomex.R
import com.zennomex.core.ui.view.CmDatePickerView
import com.zennomex.presentation.main.MainActivity
import dialog.SheetDialog
import preorder.PreorderTimePresenter
import java.util.Calendar

class ScheduleOrderDateFragment : BaseDialogFragment(), ScheduleOrderDateView {

    lateinit var presenter: PreorderTimePresenter

    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var datePicker: CmDatePickerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = SheetDialog.Builder()
        .build(requireContext())
        .apply {
            // Back is routed to the presenter rather than closing the sheet here, so the presenter
            // decides how the dialog is dismissed.
            setBackPressListener(object : BackPressHandler {
                override fun onBackPressed() {
                    presenter.dismiss()
                }
            })
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_bs_schedule_order_date, container, false)
        with(view) {
            findViewById<View>(R.id.buttonSave).setOnClickListener(::onSaveClicked)
            findViewById<View>(R.id.buttonClear).setOnClickListener(::onClearClicked)
            titleView = findViewById(R.id.schedule_order_title)
            subtitleView = findViewById(R.id.schedule_order_subtitle)
            datePicker = findViewById(R.id.date_picker)
        }
        return view
    }

    /**
     * Detaching before super keeps the presenter from calling into views that are being torn down.
     */
    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attach comes before start so that start can already call the view methods, and the saved
        // bundle lets the presenter restore its state after recreation.
        presenter.attachView(this, getSavedPresenterState())
        presenter.start()
    }

    override fun setTitle(title: String?) {
        titleView.text = title
    }

    override fun setTitleVisibility(visibility: Boolean) {
        titleView.setVisibleState(visibility)
    }

    override fun setSubtitleVisibility(visibility: Boolean) {
        subtitleView.setVisibleState(visibility)
    }

    /**
     * The picker is set up and bounded by minDate before the selection is applied, and each call
     * registers onDateSelected again as its listener.
     */
    override fun setDateRange(minDate: Calendar, selectedDate: Calendar) = with(datePicker) {
        setup(minDate)
        setMinDate(minDate)
        setSelection(selectedDate)
        setDateChangedListener(::onDateSelected)
    }

    override fun close() =
        StoreNavigator.dismissFragmentDialog(this)

    /**
     * Lets the presenter write its own state into the bundle that getSavedPresenterState returns
     * later.
     */
    override fun onPersistPresenterState(savedState: Bundle) = presenter.saveState(savedState)

    private fun onSaveClicked(@Suppress("unused") view: View) = presenter.confirm()

    /**
     * The clear button does not reset the picker; it asks the presenter to confirm the nearest
     * time instead.
     */
    private fun onClearClicked(@Suppress("unused") view: View) = presenter.confirmNearestTime()

    private fun onDateSelected(selectedDate: Calendar) = presenter.setPreorderDate(selectedDate)

    companion object {
        fun create() = ScheduleOrderDateFragment()
    }
}
