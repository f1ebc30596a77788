/*
 * A FrameLayout that shows three NumberPicker wheels, for day, hour and minute, and keeps one
 * selectedDate Calendar in sync with them. setRange must come first: it copies the range, builds
 * the day list from the start day through the end day, fills the hour and minute wheels, moves the
 * wheels to the start and only then attaches this view as their value listener. Each wheel change
 * writes one field of selectedDate, then clampSelectedDate raises it to minDate if needed, and the
 * listener is given a copy. Subclasses may override the formatting, logging and selectability
 * hooks that decide labels and highlight colours.
 */
package app.ui.datetime

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.dateformat.DateFormatter
import app.android.extensions.copyCalendar
import app.android.extensions.copyDateTimeFrom
import resources.R
import com.google.android.material.resources.TextAppearance
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import tgf.core.ui.picker.number.NumberPicker
import ui.dimens.Dimens

private class DayItem(val date: Calendar, val label: String)

private class LabelItem(val text: String)

open class DateTimePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), NumberPicker.OnValueChangedListener {

    private val logTag = "DateTimePickerView"
    /**
     * Set as view tags on the three pickers so the shared colorizer and onValueChange can tell
     * which wheel is calling.
     */
    private val dayPickerId = 1245
    private val hourPickerId = 1246
    private val minutePickerId = 1247

    private val accessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
    private val dayFormatter = DateFormatter("EEE, dd MMMM")
    private val dateTimeFormatter = DateFormatter("dd HH:mm")
    private val dayLabelFormat = SimpleDateFormat("dd MMMM", Locale.getDefault())
    /**
     * Stays false until buildValues has set the wheel ranges; before that, setSelectionInternal
     * only stores the date and skips clamping and syncing.
     */
    private var pickersReady = false
    private lateinit var startDate: Calendar
    private lateinit var endDate: Calendar
    private lateinit var selectedDate: Calendar
    /**
     * Optional lower bound, kept only when setMinDate's value falls inside startDate..endDate;
     * null means no bound and no out-of-range colouring.
     */
    private var minDate: Calendar? = null
    /**
     * Whether the previous selection passed isDateTimeSelectable, so the wheels are redrawn once
     * more after the selection turns invalid.
     */
    private var wasValidSelection = false
    private val dayPicker: NumberPicker
    private val dayItems = ArrayList<DayItem>()
    private val hourPicker: NumberPicker
    private var hourItems = emptyList<LabelItem>()
    private val minutePicker: NumberPicker
    private var minuteItems = emptyList<LabelItem>()
    private var textColor: Int = Color.BLACK
    private var selectedTextColor: Int = Color.GREEN
    private var outOfRangeColor: Int = Color.GRAY
    private var highlightColor: Int = Color.YELLOW
    private var textSizePx: Int = Dimens.spToPx(16f)
    /**
     * Rows visible in each wheel; onDraw uses the same count to place the highlight band on the
     * middle row.
     */
    private val rows = 3
    private var kselectionDrawable: Drawable? = null
    private var drawPerPicker = false
    private var separatorMargin = 0
    private var textAppearance: TextAppearance? = null
    private var dateChangedListener: ((Calendar) -> Unit)? = null

    private fun createPicker(ident: Int): NumberPicker {
        val picker = NumberPicker(context)
        // A text appearance from attributes wins over the plain text size and colour.
        if (textAppearance != null) {
            picker.setTextAppearance(textAppearance!!)
        } else {
            picker.setTextSizePx(textSizePx)
            picker.setTextColor(textColor)
        }

        picker.setSelectedTextColor(selectedTextColor)
        picker.setItemCount(rows)
        picker.setFadingEdgesEnabled(true)
        picker.setClickable(false)
        picker.setTag(ident)
        picker.setTextColorizer { v, value -> colorForValue(v, value) }
        return picker
    }

    /**
     * When highlighting is on, each row is tested by putting its value into a copy of selectedDate
     * and returning highlightColor if the result is selectable. When highlighting is off, only
     * hour and minute rows are tested against minDate.
     */
    private fun colorForValue(v: NumberPicker, value: Int): Int {
        val ident = v.tag as? Int

        if (isTimeSelectionEnabled()) {
            val tempDate = selectedDate.clone() as Calendar
            when (ident) {
                dayPickerId -> {
                    val d = dayItems[value].date
                    tempDate[Calendar.YEAR] = d[Calendar.YEAR]
                    tempDate[Calendar.MONTH] = d[Calendar.MONTH]
                    tempDate[Calendar.DAY_OF_MONTH] = d[Calendar.DAY_OF_MONTH]

                    // Without minDate the bound is -1, so every day passes this check. With it, a
                    // day also passes when it lands less than one minute (60000 ms) before the
                    // bound.
                    val minTime = minDate?.timeInMillis ?: -1L
                    val checkTime = tempDate.timeInMillis
                    val isValidDay = (checkTime >= minTime || abs(checkTime - minTime) < 60000)

                    return if (isValidDay && isDateTimeSelectable(tempDate)) highlightColor else 0
                }

                hourPickerId -> {
                    tempDate[Calendar.HOUR_OF_DAY] = value
                    return if (isDateTimeSelectable(tempDate)) highlightColor else 0
                }

                minutePickerId -> {
                    tempDate[Calendar.MINUTE] = value
                    return if (isDateTimeSelectable(tempDate)) highlightColor else 0
                }

                else -> return 0
            }
        } else {
            if (minDate == null) return 0
            val tempDate = selectedDate.clone() as Calendar
            // Both sides are divided by 60000, so the comparison is made in whole minutes and
            // seconds are ignored.
            val minInMillis = minDate!!.timeInMillis / 60000

            when (ident) {
                hourPickerId -> {
                    tempDate[Calendar.HOUR_OF_DAY] = value
                    val current = tempDate.timeInMillis / 60000
                    return if (minInMillis > current) outOfRangeColor else 0
                }

                minutePickerId -> {
                    tempDate[Calendar.MINUTE] = value
                    val current = tempDate.timeInMillis / 60000
                    return if (minInMillis > current) outOfRangeColor else 0
                }

                else -> return 0
            }
        }
    }

    protected open fun formatDate(date: Calendar): String {
        return dayLabelFormat.format(date.time)
    }

    protected open fun formatHours(hours: Int): String {
        return hours.toString()
    }

    protected open fun formatMinutes(minutes: Int): String {
        return minutes.toString()
    }

    /**
     * Lays out one horizontal row: day wheel, hour wheel, a ":" label, then the minute wheel. The
     * label copies the wheels' text appearance, or the plain size and colour when no appearance is
     * set.
     */
    private fun buildLayout() {
        val row = LinearLayout(context)
        val separator = TextView(context)
        if (textAppearance != null) {
            separator.setTextColor(textAppearance!!.getTextColor()?.defaultColor ?:textColor)
            separator.setTextSize(TypedValue.COMPLEX_UNIT_PX, textAppearance!!.getTextSize())
            separator.setTypeface(textAppearance!!.getFont(context))
        } else {
            separator.setTextColor(textColor)
            separator.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx.toFloat())
            separator.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL))
        }
        separator.text = ":"
        separator.includeFontPadding = false
        // Half of separatorMargin goes on each side of the colon, and 3dp of bottom padding is
        // added.
        separator.setPadding(separatorMargin / 2, 0, separatorMargin / 2, Dimens.dpToPx(3f))

        val separatorParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        separatorParams.gravity = Gravity.CENTER
        separatorParams.weight = 0f

        val dayParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            weight = 0.2f
            if (separatorMargin > 0) {
                // The margin after the day wheel separates it from the hour wheel.
                setMargins(0, 0, separatorMargin, 0)
            }
        }

        val partParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            weight = 0.4f
        }

        row.addView(dayPicker, dayParams)
        row.addView(hourPicker, partParams)
        row.addView(separator, separatorParams)
        row.addView(minutePicker, partParams)

        val container = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        this.addView(row, container)
    }

    /**
     * Builds one day item per calendar day, starting from startDate's midnight while that midnight
     * is not after endDate. For example, 1 Mar 15:00 to 3 Mar 09:00 gives the items 1, 2 and 3
     * Mar. The list has at least one item whenever endDate is not before startDate.
     */
    private fun buildValues() {
        var day = startDate.copyCalendar
        day.timeInMillis = startDate.timeInMillis
        day[Calendar.HOUR_OF_DAY] = 0
        day[Calendar.MINUTE] = 0
        day[Calendar.SECOND] = 0
        day[Calendar.MILLISECOND] = 0
        dayItems.clear()
        while (day.timeInMillis <= endDate.timeInMillis) {
            // Each item gets its own copy, because day is changed in place on the next line.
            dayItems += DayItem(day.copyCalendar, formatDayLabel(day))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Hour and minute labels are zero-padded, and each index equals its hour or minute value.
        // syncPickers and onValueChange depend on that.
        hourItems = (0..23).map { LabelItem(if (it < 10) "0$it" else "$it") }
        minuteItems = (0..59).map { LabelItem(if (it < 10) "0$it" else "$it") }

        dayPicker.minValue = 0
        dayPicker.maxValue = dayItems.size - 1
        // The day wheel stops at both ends of the range, while hours and minutes wrap around.
        dayPicker.wrapSelectorWheel = false
        dayPicker.setDisplayedValues(dayItems.map { it.label }.toTypedArray())

        hourPicker.minValue = 0
        hourPicker.maxValue = hourItems.size - 1
        hourPicker.wrapSelectorWheel = true
        hourPicker.setDisplayedValues(hourItems.map { it.text }.toTypedArray())

        minutePicker.minValue = 0
        minutePicker.maxValue = minuteItems.size - 1
        minutePicker.wrapSelectorWheel = true
        minutePicker.setDisplayedValues(minuteItems.map { it.text }.toTypedArray())
        pickersReady = true
    }

    private fun updateContentDescriptions() {
        // Descriptions are set only while touch exploration is on. They use the overridable
        // formatters, not the wheel labels.
        if (accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled) {
            dayPicker.contentDescription = formatDate(selectedDate.copyCalendar)
            hourPicker.contentDescription = formatHours(selectedDate[Calendar.HOUR_OF_DAY])
            minutePicker.contentDescription = formatMinutes(selectedDate[Calendar.MINUTE])
        }
    }

    /**
     * Copies both bounds so later changes to the caller's Calendars have no effect, and resets the
     * selection to the range start. force = true syncs the wheels even though the time has not
     * changed.
     */
    open fun setRange(pickerStartDate: Calendar, pickerEndDate: Calendar) {
        logDebug("setup ${dateTimeFormatter.format(pickerStartDate, pickerStartDate.timeZone)} - ${dateTimeFormatter.format(pickerEndDate, pickerEndDate.timeZone)}")
        startDate = pickerStartDate.copyCalendar
        endDate = pickerEndDate.copyCalendar
        selectedDate = startDate.copyCalendar
        buildValues()
        setSelectionInternal(selectedDate, force = true)
        // The listeners are attached only after the wheels have been filled and set.
        dayPicker.setOnValueChangedListener(this)
        hourPicker.setOnValueChangedListener(this)
        minutePicker.setOnValueChangedListener(this)
    }

    fun setSelection(date: Calendar) {
        setSelectionInternal(date, force = false)
    }

    /**
     * Before setRange has run, only a copy is stored. After that, the date is copied into the
     * existing selectedDate. If clamping changes it, clampSelectedDate has already synced the
     * wheels, so syncPickers runs only when no clamp happened.
     */
    private fun setSelectionInternal(date: Calendar, force: Boolean) {
        if (!this::selectedDate.isInitialized) {
            selectedDate = date.copyCalendar
            return
        }
        if (date.timeInMillis != selectedDate.timeInMillis || force) {
            selectedDate.copyDateTimeFrom(date)
            logDebug("setSelectionImp ${dateTimeFormatter.format(selectedDate, selectedDate.timeZone)}")
            if (pickersReady && !clampSelectedDate()) {
                syncPickers()
            }
        }
    }

    /**
     * Does nothing before setRange. The candidate takes startDate's Calendar settings with the
     * given date-time copied in, and it is dropped unless it lies within startDate..endDate.
     * Setting it may clamp the current selection right away.
     */
    fun setMinDate(date: Calendar) {
        if (!this::startDate.isInitialized || !this::endDate.isInitialized) return
        val candidate = startDate.copyCalendar.also { it.copyDateTimeFrom(date) }
        logDebug("setMinDate ${dateTimeFormatter.format(candidate, candidate.timeZone)} ${candidate.timeInMillis} >= ${dateTimeFormatter.format(startDate, startDate.timeZone)} ${startDate.timeInMillis}")
        if (!(startDate.timeInMillis <= candidate.timeInMillis && candidate.timeInMillis <= endDate.timeInMillis)) return
        minDate = candidate.copyCalendar
        logDebug("setMinDate ${dateTimeFormatter.format(candidate, candidate.timeZone)} ${candidate.timeInMillis}")
        clampSelectedDate()
    }

    /**
     * Returns a copy so callers cannot change the view's state. It needs setRange or setSelection
     * to have run first.
     */
    fun getSelectedDate(): Calendar {
        return selectedDate.copyCalendar
    }

    fun setDateChangedListener(listener: (Calendar) -> Unit) {
        logDebug("setDateChangedListener")
        dateChangedListener = listener
    }

    /**
     * Days are matched by year and day-of-year. If the selected day is not in the list, the day
     * wheel is left where it is.
     */
    private fun syncPickers() {
        val dayIndex = dayItems.indexOfFirst {
            it.date[Calendar.YEAR] == selectedDate[Calendar.YEAR] &&
                it.date[Calendar.DAY_OF_YEAR] == selectedDate[Calendar.DAY_OF_YEAR]
        }
        val hour = selectedDate[Calendar.HOUR_OF_DAY]
        val minute = selectedDate[Calendar.MINUTE]

        if (dayIndex != -1) dayPicker.setValue(dayIndex)
        hourPicker.setValue(hour)
        minutePicker.setValue(minute)
        logDebug("syncPickerStateWithValue d=$dayIndex h=$hour m=$minute")
    }

    /**
     * Ensure selected date is not set before minimum date
     */
    private fun clampSelectedDate(): Boolean {
        // Only ever raises fields, in this order: year and day, then hour, then minute. For
        // example, with minDate at day 100 14:30 and a selection of day 99 10:00, the day becomes
        // 100, the hour 14 and the minute 30. A selection of day 100 13:45 becomes 14:45, because
        // the minute check needs equal hours.
        var isClamped = false
        val minDateRef = minDate ?: return false
        if (minDateRef.timeInMillis > selectedDate.timeInMillis) {
            val year = minDateRef[Calendar.YEAR]
            val day = minDateRef[Calendar.DAY_OF_YEAR]
            val h = minDateRef[Calendar.HOUR_OF_DAY]
            val m = minDateRef[Calendar.MINUTE]

            if (year > selectedDate[Calendar.YEAR] ||
                (year == selectedDate[Calendar.YEAR] && day > selectedDate[Calendar.DAY_OF_YEAR])
            ) {
                logDebug("validateSelectedDate reset date")
                selectedDate[Calendar.YEAR] = year
                selectedDate[Calendar.DAY_OF_YEAR] = day
                isClamped = true
            }

            if (year == selectedDate[Calendar.YEAR] && day == selectedDate[Calendar.DAY_OF_YEAR]) {
                if (h > selectedDate[Calendar.HOUR_OF_DAY]) {
                    logDebug("validateSelectedDate reset hours to $h")
                    selectedDate[Calendar.HOUR_OF_DAY] = h
                    isClamped = true
                }

                // This test reads the hour after any raise above, so a freshly raised hour also
                // pulls the minute up to minDate's minute when needed.
                if (h == selectedDate[Calendar.HOUR_OF_DAY] && m > selectedDate[Calendar.MINUTE]) {
                    logDebug("validateSelectedDate reset minutes to $m")
                    selectedDate[Calendar.MINUTE] = m
                    isClamped = true
                }
            }
        }
        // On a clamp, this method itself syncs the wheels and notifies the listener, so callers
        // must not notify again.
        if (isClamped) {
            syncPickers()
            val date = getSelectedDate()
            logDebug("onValueChange ${dateTimeFormatter.format(date, date.timeZone)}")
            dateChangedListener?.invoke(date)
        }
        return isClamped
    }

    /**
     * Applies one wheel's new value to selectedDate, clamps it, then reports the result and
     * refreshes any colours the change may affect.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        try {
            // The haptic tap is best effort, and any exception from it is ignored.
            performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        } catch (_: Exception) {
        }

        val ident = picker.tag as? Int ?: return
        when (ident) {
            dayPickerId -> {
                // Only year, month and day are copied from the item, so the chosen hour and minute
                // are kept.
                val selected = (dayItems[newVal].date).copyCalendar
                selectedDate[Calendar.YEAR] = selected[Calendar.YEAR]
                selectedDate[Calendar.MONTH] = selected[Calendar.MONTH]
                selectedDate[Calendar.DAY_OF_MONTH] = selected[Calendar.DAY_OF_MONTH]
                if (minDate != null) {
                    // Any day of the range can hold minDate's date, so hour and minute colours
                    // can change on every day change.
                    hourPicker.invalidate()
                    minutePicker.invalidate()
                }
            }
            hourPickerId -> {
                selectedDate[Calendar.HOUR_OF_DAY] = newVal
                // Minute colours depend on whether the hour matches minDate's hour. With a minimum
                // hour of 14, moving to 14 or 15 (a difference of 0 or 1) redraws the minute
                // wheel.
                if (minDate != null && (newVal - minDate!![Calendar.HOUR_OF_DAY]) in 0..1) {
                    minutePicker.invalidate()
                }
            }
            minutePickerId -> selectedDate[Calendar.MINUTE] = newVal
        }
        // A clamp has already synced the wheels and notified the listener, so returning here
        // avoids a second notification.
        if (clampSelectedDate()) {
            return
        }
        updateContentDescriptions()
        val date = getSelectedDate()
        logDebug("onValueChange ${dateTimeFormatter.format(date, date.timeZone)} ${date.timeInMillis}")
        dateChangedListener?.invoke(date)
        if (isTimeSelectionEnabled()) {
            val validSelection = isDateTimeSelectable(selectedDate)
            // Redraws the other wheels while the selection is valid, and once more on the change
            // that makes it invalid. wasValidSelection then becomes false and later invalid
            // changes skip the redraw.
            if (validSelection || wasValidSelection) {
                wasValidSelection = validSelection
                if (ident != dayPickerId) dayPicker.invalidate()
                if (ident != hourPickerId) hourPicker.invalidate()
                if (ident != minutePickerId) minutePicker.invalidate()
            }
        }
    }

    protected open fun formatDayLabel(date: Calendar): String {
        return dayFormatter.format(date, null)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        dayPicker.isEnabled = enabled
        hourPicker.isEnabled = enabled
        minutePicker.isEnabled = enabled
    }

    /**
     * Whether selectable date-times are highlighted in the pickers.
     */
    protected open fun isTimeSelectionEnabled(): Boolean {
        return false
    }

    /**
     * Decides which day, hour and minute combinations get highlightColor. The base version allows
     * none.
     */
    protected open fun isDateTimeSelectable(date: Calendar): Boolean {
        return false
    }

    protected open fun logDebug(text: String) {
        Log.d(logTag, text)
    }

    init {
        // Attributes are read before the wheels are built because createPicker and buildLayout use
        // the colours, sizes, appearance and margin set here.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.TGFDateTimePickerView, 0, 0)
            kselectionDrawable = a.getDrawable(R.styleable.TGFDateTimePickerView_selectionDrawable)
            drawPerPicker = a.getBoolean(R.styleable.TGFDateTimePickerView_drawPerPicker, drawPerPicker)
            separatorMargin = a.getDimensionPixelSize(
                R.styleable.TGFDateTimePickerView_separatorMargin,
                separatorMargin
            )
            val textAppearanceId = R.styleable.TGFDateTimePickerView_textAppearance
            if (a.hasValue(textAppearanceId)) {
                val id = a.getResourceId(textAppearanceId, 0)
                if (id != 0) {
                    textAppearance = TextAppearance(context, id)
                }
            }
            textColor = a.getColor(R.styleable.TGFDateTimePickerView_textColor, textColor)
            selectedTextColor = a.getColor(R.styleable.TGFDateTimePickerView_selectedTextColor, selectedTextColor)
            outOfRangeColor = a.getColor(R.styleable.TGFDateTimePickerView_outOfRangeColor, outOfRangeColor)
            highlightColor = a.getColor(R.styleable.TGFDateTimePickerView_highlightColor, highlightColor)
            textSizePx =
                a.getDimensionPixelSize(R.styleable.TGFDateTimePickerView_textSizePx, textSizePx)


            a.recycle()
        }
        // A ViewGroup skips onDraw by default. This call lets the selection drawable be painted.
        setWillNotDraw(false)
        dayPicker = createPicker(dayPickerId)
        hourPicker = createPicker(hourPickerId)
        minutePicker = createPicker(minutePickerId)
        buildLayout()
        logDebug("init")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logDebug("onAttachedToWindow")
    }

    /**
     * This Paint is public but is not used by the drawing code in this class.
     */
    val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    /**
     * Paints the selection drawable over the middle row band, across each wheel or across the full
     * width. For example, a height of 300 with 3 rows gives a band from y = 100 to 200. Nothing is
     * drawn when no drawable was given.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val drawable = kselectionDrawable ?: return
        val rowCount = rows
        if (rowCount <= 0) return
        val rowH = height / rowCount
        if (drawPerPicker) {
            // Left picker highlight
            drawable.setBounds(dayPicker.left, rowH, dayPicker.right, rowH * 2)
            drawable.draw(canvas)
            // Middle picker highlight
            drawable.setBounds(hourPicker.left, rowH, hourPicker.right, rowH * 2)
            drawable.draw(canvas)
            // Right picker highlight
            drawable.setBounds(minutePicker.left, rowH, minutePicker.right, rowH * 2)
            drawable.draw(canvas)
        } else {
            drawable.setBounds(0, rowH, width, rowH * 2)
            drawable.draw(canvas)
        }
    }
}
