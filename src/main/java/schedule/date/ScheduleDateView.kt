package schedule.date

import app.resids.MvpView
import java.util.Calendar

/**
 * Screen for schedule order date selection
 */
interface ScheduleDateView : MvpView {

    /**
     * Sets subtitle visibility
     *
     * @param visibility if true - set visible
     */
    fun setSubtitleVisibility(visibility: Boolean)

    /**
     * Closes screen
     */
    fun close()

    /**
     * Sets title
     *
     * @param title title of screen
     */
    fun setTitle(title: String)

    /**
     * Sets title visibility
     *
     * @param visibility if true - set visible
     */
    fun setTitleVisibility(visibility: Boolean)

    /**
     * Sets date picker
     *
     * @param minDate minimal date
     * @param selectedDate current selected date
     */
    fun setupDatePicker(minDate: Calendar, selectedDate: Calendar)
}
