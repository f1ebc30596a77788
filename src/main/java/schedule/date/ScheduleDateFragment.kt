/*
 * A bottom-sheet dialog for choosing the date of a scheduled order, acting as a passive view for
 * PreorderDatePresenter. The presenter is injected in onCreate. In onViewCreated it is attached
 * with any saved state and then started, and from then on it sets the title, the subtitle and the
 * date picker through the ScheduleDateView methods. Button clicks and date changes go to the
 * presenter, dismissing the sheet calls presenter.dismiss(), and onDestroyView detaches the
 * presenter.
 */
package schedule.date

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import utils.DialogUtils
import app.preorder.PreorderDatePresenter
import app.resids.BaseDialogFragment
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.core.ui.view.CmDatePickerView
import com.zennomex.presentation.main.MainActivity
import feature.DialogCallback
import java.util.Calendar
import ui.dialog.BottomSheetDialog

/**
 * Schedule date choice screen
 */
class ScheduleDateFragment : BaseDialogFragment(), ScheduleDateView {

    /**
     * Presenter
     */
    lateinit var presenter: PreorderDatePresenter

    /**
     * These views are only bound in onCreateView, so using them any earlier throws because the
     * lateinit property is not yet set.
     */
    private lateinit var datePicker: CmDatePickerView
    private lateinit var subtitleView: TextView
    private lateinit var titleView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog callback reports the sheet's dismissal to the presenter, so the presenter
        // learns of it even when the presenter did not start the close.
        return BottomSheetDialog.Builder().build(requireContext()).apply {
            setDialogCallback(object: DialogCallback {
                override fun onDismissed() {
                    presenter.dismiss()
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_bs_schedule_order_date, container, false)

        // Clear calls onNowClick, not a clearing method, so the presenter decides what clearing
        // the date means.
        view.findViewById<View>(R.id.buttonSave).setOnClickListener { onSaveClicked(it) }
        view.findViewById<View>(R.id.buttonClear).setOnClickListener { onClearClicked(it) }

        titleView = view.findViewById(R.id.schedule_order_title)
        subtitleView = view.findViewById(R.id.schedule_order_subtitle)

        datePicker = view.findViewById(R.id.date_picker)

        return view
    }

    override fun onDestroyView() {
        // The presenter is detached before super runs, while the fragment's views still exist.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attaching comes first so the view is already in place when start is called.
        presenter.attachView(this, getSavedPresenterState())
        presenter.start()
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun setupDatePicker(minDate: Calendar, selectedDate: Calendar) {
        datePicker.apply {
            // The listener is registered after setSelection, so the initial selection cannot reach
            // onDateSelected, and only later changes are forwarded.
            setup(minDate)
            setMinDate(minDate)
            setSelection(selectedDate)
            setDateChangedListener(::onDateSelected)
        }
    }

    override fun setSubtitleVisibility(visibility: Boolean) {
        subtitleView.setVisible(visibility)
    }

    override fun setTitle(title: String) {
        titleView.text = title
    }

    override fun setTitleVisibility(visibility: Boolean) {
        titleView.setVisible(visibility)
    }

    override fun close() {
        DialogUtils.dismiss(this)
    }

    /**
     * Performs actions on date select
     *
     * @param date selected date
     */
    private fun onDateSelected(date: Calendar) {
        presenter.onDateSelected(date)
    }

    /**
     * Performs action on save date button click
     *
     * @param view view which clicked
     */
    private fun onSaveClicked(view: View) {
        // The clicked view is not used, and confirming is left entirely to the presenter.
        presenter.onConfirmClick()
    }

    /**
     * Performs action on clear date button click
     *
     * @param view view which clicked
     */
    private fun onClearClicked(view: View) {
        presenter.onNowClick()
    }

    companion object {

        /**
         * Creates new fragment instance
         *
         * @return schedule date fragment
         */
        fun newInstance() = ScheduleDateFragment()
    }
}
