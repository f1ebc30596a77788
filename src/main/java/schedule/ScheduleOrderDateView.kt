/*
 * Contract the preorder presenter uses to set the date sheet's title, visibility, selectable date
 * range and closing.
 */
package schedule

import app.core.mvp.MessageDisplay
import java.util.Calendar

interface ScheduleOrderDateView : MessageDisplay {

    fun setTitle(title: String?)

    fun setTitleVisibility(visibility: Boolean)

    fun setSubtitleVisibility(visibility: Boolean)

    fun setDateRange(minDate: Calendar, selectedDate: Calendar)

    fun close()
}
