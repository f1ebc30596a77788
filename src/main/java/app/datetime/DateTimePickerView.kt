/*
 * Turns three NumberPicker wheels for day, hour and minute into one date-time chooser over a fixed
 * range of days. setRange must run first: it stores the range, builds one day row per calendar
 * day, fills the hour and minute labels and only then attaches this view as the value-change
 * listener. Each wheel change writes into the shared selectedDate, then validateSelectedDate
 * raises it to minDate when needed, moves the wheels and reports the result to the date-changed
 * listener. Row colours come from one colorizer that either dims times before minDate or
 * highlights times accepted by the overridable isValidTime, depending on isTimeEnabled.
 */
package app.datetime

import android.content.Context
import android.content.res.ColorStateList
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
import app.android.extensions.copyCalendar
import app.android.extensions.copyDateTimeFrom
import app.dateformat.DateFormatter
import picker.R
import tgf.core.ui.picker.number.NumberPicker
import view.outline.DisplayUtils
import textstyle.TextStyle
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

open class DateTimePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NumberPicker.OnValueChangeListener {

    private val logTag = "DateTimePickerView"

    /**
     * These tags are what the shared colorizer and onValueChange read back through getTag to tell
     * the three wheels apart, so each value must be distinct.
     */
    private val dayPickerTag = 1245
    private val hourPickerTag = 1246
    private val minutePickerTag = 1247

    /**
     * The cast allows null, and updateContentDescriptions does nothing while this is null.
     */
    private val accessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?

    private val dayLabelFormat = DateFormatter("EEE, dd MMMM")
    /**
     * Used only to build debug log lines.
     */
    private val dateTimeFormat = DateFormatter("dd HH:mm")

    /**
     * Used by formatDate to build the day wheel's accessibility description, not its visible
     * labels.
     */
    private val dayFormat = SimpleDateFormat(
        "dd MMMM", // day  month
        Locale.getDefault()
    )

    /**
     * The first date of the range supported by the picker.
     */
    private lateinit var startDate: Calendar
    /**
     * The end date of the range supported by the picker.
     */
    private lateinit var endDate: Calendar
    /**
     * The earliest date that may be selected, if any.
     */
    private var minDate: Calendar? = null

    /**
     * The currently selected date.
     */
    private lateinit var selectedDate: Calendar

    /**
     * A row's index equals the day wheel's value, so the colorizer and onValueChange look days up
     * with that value directly.
     */
    private var dayItems = ArrayList<DayItem>()

    /**
     * Index equals the hour or minute itself, so hour and minute wheel values map straight onto
     * HOUR_OF_DAY and MINUTE.
     */
    private var hourItems: List<TextItem> = ArrayList()
    private var minuteItems: List<TextItem> = ArrayList()

    private var divider: Drawable? = null
    /**
     * When true, onDraw draws the divider once over each wheel's own horizontal span; otherwise it
     * draws one band across the full width.
     */
    private var dividerEnabled = false
    private var textColor = Color.BLACK
    private var selectedTextColor = Color.GREEN
    private var dimTextColor = Color.GRAY
    private var highlightColor = Color.YELLOW
    /**
     * Used only when no textAppearance is set, as is textColor.
     */
    private var textSize = DisplayUtils.spToPx(16f)
    /**
     * Read from itemSpacing: half of it pads each side of the colon, and all of it becomes the day
     * wheel's right margin.
     */
    private var dividerPadding = 0

    private var textAppearance: TextStyle? = null

    /**
     * onDraw splits the height into this many bands and draws the divider over the middle one.
     */
    private val visibleItemCount: Int = 3

    /**
     * Order matters: attributes are read before createPicker, which reads textAppearance, textSize
     * and the colours, and the wheels must exist before buildLayout adds them.
     */
    init {
        if (attrs != null) {
            val xmlAttrs = context.obtainStyledAttributes(
                attrs,
                R.styleable.TGFDateTimePickerView, 0, 0
            )

            divider = xmlAttrs.getDrawable(R.styleable.TGFDateTimePickerView_selectionDivider)
            dividerEnabled = xmlAttrs.getBoolean(R.styleable.TGFDateTimePickerView_separateDividers, dividerEnabled)
            dividerPadding = xmlAttrs.getDimensionPixelSize(R.styleable.TGFDateTimePickerView_itemSpacing, dividerPadding)

            if (xmlAttrs.hasValue(R.styleable.TGFDateTimePickerView_textAppearance)) {
                val appearance = xmlAttrs.getResourceId(R.styleable.TGFDateTimePickerView_textAppearance, 0)
                // A resource id of 0 names no resource, so the style is skipped and the plain size
                // and colour are used instead.
                if (appearance != 0) {
                    textAppearance = TextStyle(context, appearance)
                }
            }
            textColor = xmlAttrs.getColor(R.styleable.TGFDateTimePickerView_textColor, textColor)
            selectedTextColor = xmlAttrs.getColor(R.styleable.TGFDateTimePickerView_selectedTextColor, selectedTextColor)
            dimTextColor = xmlAttrs.getColor(R.styleable.TGFDateTimePickerView_minDateTextColor, dimTextColor)
            highlightColor = xmlAttrs.getColor(R.styleable.TGFDateTimePickerView_highlightColor, highlightColor)
            textSize = xmlAttrs.getDimensionPixelSize(R.styleable.TGFDateTimePickerView_textSize, textSize)

            xmlAttrs.recycle()
        }

        // FrameLayout skips its own drawing by default; without this, onDraw would never run and
        // no divider would appear.
        setWillNotDraw(false)

        dayPicker = createPicker(dayPickerTag)
        hourPicker = createPicker(hourPickerTag)
        minutePicker = createPicker(minutePickerTag)

        buildLayout()

        logDebug("init")

        // Exposed through the read-only paint property as an anti-aliased white fill.
        paint = Paint()
        paint.isAntiAlias = true // for smoothness
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
    }

    /**
     * A set textAppearance replaces the plain size and colour, while the selected colour, row
     * count and tag are set in both cases.
     */
    private fun createPicker(tag: Int): NumberPicker {
        val picker = NumberPicker(context)
        if (textAppearance != null) {
            val appearance = textAppearance
            appearance?.let{
                picker.setTextAppearance(appearance)
            }
        } else {
            picker.setTextSizePx(textSize)
            picker.setTextColor(textColor)
        }
        picker.setSelectedTextColor(selectedTextColor)
        picker.setItemCount(visibleItemCount)
        picker.setFadingEdgesEnabled(true)
        picker.setClickable(false)
        picker.setTag(tag)

        // For each row value i, the colorizer returns dimTextColor or highlightColor when the row
        // needs a special colour and 0 otherwise.
        picker.setTextColorizer { p, i ->
            val c = isTimeEnabled()
            // With time not enabled, an hour or minute row is dimmed when that time on the
            // selected day falls before minDate, compared in whole minutes. Example: selection
            // 10:30, minDate 10:45 on the same day; minute row 20 gives 10:20 and is dimmed,
            // minute row 50 gives 10:50 and is not, and hour row 10 gives 10:30, still dimmed.
            if (!c) {
                (if (minDate != null) {
                    val c: Calendar = selectedDate.clone() as Calendar
                    // Dividing by 60000 drops seconds and milliseconds on both sides, so only
                    // minutes are compared.
                    val minDateMinsMillis: Long = minDate?.timeInMillis!! / 60000
                    val tag = p.getTag() as? Int
                    if (null != tag && tag == hourPickerTag) {
                        c.set(Calendar.HOUR_OF_DAY, i)
                        if (minDateMinsMillis > c.timeInMillis / 60000) dimTextColor else 0
                    } else if (null != tag && tag == minutePickerTag) {
                        c.set(Calendar.MINUTE, i)
                        if (minDateMinsMillis > c.timeInMillis / 60000) dimTextColor else 0
                    } else 0
                } else 0)
            } else {
                // With time enabled, each row builds a candidate by replacing one field of the
                // selection and is highlighted only if isValidTime accepts it.
                val c: Calendar = selectedDate.clone() as Calendar
                val tag = p.getTag() as? Int
                if (null != tag && tag == dayPickerTag) {
                    val d = dayItems[i].date
                    c.set(Calendar.YEAR, d[Calendar.YEAR])
                    c.set(Calendar.MONTH, d[Calendar.MONTH])
                    c.set(Calendar.DATE, d[Calendar.DATE])
                    val i: Long = minDate?.timeInMillis ?: -1
                    val sub: Long = c.timeInMillis
                    // A day whose candidate is a full minute or more before minDate is never
                    // highlighted; with no minDate the bound is -1, so this check excludes
                    // nothing.
                    if ((sub < i) && Math.abs((sub - i)) >= 60000) 0
                    else if (isValidTime(c)) highlightColor else 0
                } else if (null != tag && tag == hourPickerTag) {
                    c.set(Calendar.HOUR_OF_DAY, i)
                    if (isValidTime(c)) highlightColor else 0
                } else if (null != tag && tag == minutePickerTag) {
                    c.set(Calendar.MINUTE, i)
                    if (isValidTime(c)) highlightColor else 0
                } else 0
            }
        }
        return picker
    }

    /**
     * Lays out day, hour, colon and minute in one row of a LinearLayout, which fills this view.
     */
    private fun buildLayout() {
        val c = context
        val pickerLayout = LinearLayout(c)

        // Separator between hours and minutes.
        val mm = TextView(c)
        // The colon follows textAppearance when set, taking the colour list's default colour or
        // textColor if the style has no colour list.
        val s = textAppearance
        s?.let{
            val l: ColorStateList? = s.textColor
            mm.setTextColor(l?.defaultColor ?: textColor)
            mm.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.textSize.toFloat())
            mm.typeface = s.getFont(c)
        } ?: run {
            mm.setTextColor(textColor)
            mm.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            mm.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        }
        mm.text = ":"
        mm.includeFontPadding = false
        // With centre gravity, the 3dp bottom padding shifts the colon slightly upward.
        mm.setPadding(
            dividerPadding / 2, 0,
            dividerPadding / 2,
            DisplayUtils.dpToPx(3f)
        )

        val layoutParamsTv = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParamsTv.gravity = Gravity.CENTER
        layoutParamsTv.weight = 0f

        val layout0 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // The day wheel weighs .2 and the hour and minute wheels .4 each, while the colon has
        // weight 0 and wraps its text.
        layout0.weight = .2f
        if (dividerPadding > 0) layout0.setMargins(0, 0, dividerPadding, 0)
        val layout2 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        layout2.weight = .4f

        pickerLayout.addView(dayPicker, layout0)
        pickerLayout.addView(hourPicker, layout2)
        pickerLayout.addView(mm, layoutParamsTv)
        pickerLayout.addView(minutePicker, layout2)

        this.addView(pickerLayout, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * Starts from midnight of the start day, so the end day is still listed when the start's time
     * is later than the end's. Example: start 5 Mar 18:00, end 7 Mar 09:00 gives rows 5, 6 and 7
     * Mar, because 7 Mar 00:00 is not after 7 Mar 09:00. If the end is before the start day's
     * midnight, the list is empty and maxValue becomes -1.
     */
    private fun buildPickerValues() {
        val startCalendar = copyCalendar(startDate)
        startCalendar.timeInMillis = startDate.timeInMillis
        startCalendar[Calendar.HOUR_OF_DAY] = 0
        startCalendar[Calendar.MINUTE] = 0
        startCalendar[Calendar.SECOND] = 0
        startCalendar[Calendar.MILLISECOND] = 0
        dayItems.clear()
        while (startCalendar.timeInMillis <= endDate.timeInMillis) {
            dayItems.add(DayItem(copyCalendar(startCalendar), formatDayLabel(startCalendar)))
            startCalendar.add(Calendar.DATE, 1)
        }

        hourItems = (0..23).map { TextItem(if (it < 10) "0$it" else it.toString()) }
        minuteItems = (0..59).map { TextItem(if (it < 10) "0$it" else it.toString()) }

        dayPicker.minValue = 0
        dayPicker.maxValue = (dayItems.size - 1)
        // Days stop at the ends of the range, while hours and minutes wrap, so scrolling past 23
        // returns to 00.
        dayPicker.wrapSelectorWheel = false
        dayPicker.displayedValues = dayItems.map {
            it.label
        }.toTypedArray()

        hourPicker.minValue = 0
        hourPicker.maxValue = (hourItems.size - 1)
        hourPicker.wrapSelectorWheel = true
        hourPicker.displayedValues = hourItems.map {
            it.label
        }.toTypedArray()

        minutePicker.minValue = 0
        minutePicker.maxValue = (minuteItems.size - 1)
        minutePicker.wrapSelectorWheel = true
        minutePicker.displayedValues = minuteItems.map {
            it.label
        }.toTypedArray()

        // Until this is set, updateSelection only stores values and neither validates nor moves
        // the wheels.
        pickerReady = true
    }

    /**
     * Subclasses may override this to change the day rows' labels.
     */
    protected open fun formatDayLabel(date: Calendar): String {
        return dayLabelFormat.format(date, null)
    }

    private var pickerReady = false
    /**
     * Both hooks default to false, so the colorizer dims rows relative to minDate and
     * onValueChange skips its extra redraws.
     */
    protected open fun isTimeEnabled(): Boolean = false
    protected open fun isValidTime(date: Calendar): Boolean = false


    /**
     * Hands callers the value returned by copyCalendar rather than the selectedDate field itself.
     */
    fun getSelectedDate(): Calendar = copyCalendar(selectedDate)

    private var dateChangedListener: ((Calendar) -> Unit)? = null

    /**
     * Descriptions change only while touch exploration is on; otherwise the previous ones stay.
     */
    private fun updateContentDescriptions() {
        val manager = accessibilityManager
        if (manager != null && manager.isTouchExplorationEnabled) {
            // Day.
            val c2 = copyCalendar(selectedDate)
            dayPicker.contentDescription = formatDate(c2)

            // Hours.
            hourPicker.contentDescription = formatHours(selectedDate.get(Calendar.HOUR_OF_DAY))

            // Mins.
            minutePicker.contentDescription = formatMinutes(selectedDate.get(Calendar.MINUTE))
        }
    }

    /**
     * The first call only stores c. Later calls apply c to selectedDate when its time differs or
     * force is set. If the wheels are built, validation runs, and syncPickers is called only when
     * validation did not reset, since a reset syncs on its own.
     */
    private fun updateSelection(c: Calendar, force: Boolean) {
        if (!this::selectedDate.isInitialized) {
            selectedDate = copyCalendar(c)
            return
        }
        if (c.timeInMillis != selectedDate.timeInMillis || force) {
            copyDateTimeFrom(selectedDate, c)
            logDebug("setSelectionImp " + dateTimeFormat.format(selectedDate, selectedDate.timeZone))
            if (pickerReady && !validateSelectedDate()) {
                syncPickers()
            }
        }
    }

    /**
     * Moves the pickers to the currently selected date.
     */
    private fun syncPickers() {
        // The day row is matched by year and day of year; if the selected day is not in the list,
        // the day wheel stays where it is while hour and minute still move.
        val dayIndex = dayItems.indexOfFirst {
            it.date.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) &&
                    it.date.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR)
        }
        val hours = selectedDate.get(Calendar.HOUR_OF_DAY)
        val minutes = selectedDate.get(Calendar.MINUTE)
        if (dayIndex != -1) {
            dayPicker.value = dayIndex
        }
        hourPicker.value = hours
        minutePicker.value = minutes
        logDebug("syncPickerStateWithValue d=$dayIndex h=$hours m=$minutes")
    }

    /**
     * Acts only when minDate is later than the selection, raising the day, then the hour, then the
     * minute to minDate's, and returns whether anything changed. Example: selection 3 Mar 09:10,
     * minDate 4 Mar 10:20; the day becomes 4 Mar, giving 09:10, then the hour rises to 10 and the
     * minute to 20, giving 10:20.
     */
    private fun validateSelectedDate(): Boolean {
        var isReset = false
        val m = minDate
        m?.let { minTimeMillis ->
            val timeMillis: Long = minTimeMillis.timeInMillis
            if (timeMillis > selectedDate.timeInMillis) {
                val y: Int = m.get(Calendar.YEAR)
                val day: Int = m.get(Calendar.DAY_OF_YEAR)
                var reset = true
                when {
                    y > selectedDate.get(Calendar.YEAR) -> {
                        // ok
                    }
                    // Differing years where minDate's year is not later leave the day unchanged.
                    y != selectedDate.get(Calendar.YEAR) -> {
                        reset = false
                    }
                    day > selectedDate.get(Calendar.DAY_OF_YEAR) -> {
                        // ok
                    }
                    else -> {
                        reset = false
                    }
                }

                if (reset) {
                    logDebug("validateSelectedDate reset date")
                    isReset = true

                    // YEAR is set before DAY_OF_YEAR so the day number is resolved within
                    // minDate's year.
                    selectedDate.set(Calendar.YEAR, y)
                    selectedDate.set(Calendar.DAY_OF_YEAR, day)
                }

                // The time of day is raised only once the selection shares minDate's day, and the
                // minute only once it also shares the hour.
                if (y == selectedDate.get(Calendar.YEAR)
                    && day == selectedDate.get(Calendar.DAY_OF_YEAR)
                ) {
                    val h: Int = m.get(Calendar.HOUR_OF_DAY)
                    if (h > selectedDate.get(Calendar.HOUR_OF_DAY)) {
                        logDebug("validateSelectedDate reset hours to $h")
                        isReset = true

                        selectedDate.set(Calendar.HOUR_OF_DAY, h)
                    }
                    if (h == selectedDate.get(Calendar.HOUR_OF_DAY)) {
                        val mins: Int = m.get(Calendar.MINUTE)
                        if (mins > selectedDate.get(Calendar.MINUTE)) {
                            logDebug("validateSelectedDate reset minutes to $mins")
                            isReset = true

                            selectedDate.set(Calendar.MINUTE, mins)
                        }
                    }
                }
            }
        }

        // A reset syncs the wheels and notifies the listener here, so callers that get true skip
        // their own notification.
        if (isReset) {
            syncPickers()

            val nextDate = getSelectedDate()
            logDebug("onValueChange " + dateTimeFormat.format(nextDate, nextDate.timeZone))
            dateChangedListener?.invoke(nextDate)
        }
        return isReset
    }

    /**
     * Remembers whether the previous selection was valid, so the other wheels are also redrawn
     * once when validity turns from valid to invalid.
     */
    private var lastValid = false
    /**
     * @param picker - dayPicker or hourPicker or minutePicker value changed to  {@code newVal} value.
     */
    override fun onValueChange(
        picker: NumberPicker,
        oldVal: Int,
        newVal: Int
    ) {
        // Failures of haptic feedback are ignored so they never stop the selection update.
        try {
            performHapticFeedback(
                HapticFeedbackConstants.KEYBOARD_TAP,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            )
        } catch (_: Exception) {
        }

        // A wheel without an Int tag is ignored.
        val tag: Int = picker.getTag() as? Int ?: return
        if (tag == dayPickerTag) {
            // Only year, month and date are taken from the day row, so the chosen time of day is
            // kept.
            val c = copyCalendar(dayItems[newVal].date)
            selectedDate.set(Calendar.YEAR, c[Calendar.YEAR])
            selectedDate.set(Calendar.MONTH, c[Calendar.MONTH])
            selectedDate.set(Calendar.DATE, c[Calendar.DATE])

            // Any day of the range can share a day with minDate, so the hour and minute rows need
            // redrawing for the dimming.
            if (minDate != null) {
                hourPicker.invalidate()
                minutePicker.invalidate()
            }
        } else if (tag == hourPickerTag) {
            selectedDate.set(Calendar.HOUR_OF_DAY, newVal)
            // Minute dimming depends on the hour, so minutes are redrawn when the new hour equals
            // minDate's hour or the one after it. Example: with minDate 10:45, landing on 10 or 11
            // redraws the minutes.
            minDate?.let { minDate: Calendar ->
                val i = (newVal - minDate.get(Calendar.HOUR_OF_DAY))
                if (i == 0 || i == 1) minutePicker.invalidate()
            }
        } else if (tag == minutePickerTag) {
            selectedDate.set(Calendar.MINUTE, newVal)
        }

        // A false result means validation left the selection alone, so the descriptions and the
        // listener are updated here; after a reset the listener was already called and
        // descriptions are not updated.
        if (!validateSelectedDate()) {
            updateContentDescriptions()
            val nextDate = getSelectedDate()
            logDebug(
                "onValueChange " + dateTimeFormat.format(nextDate, nextDate.timeZone) +
                        " " + nextDate.timeInMillis
            )
            dateChangedListener?.invoke(nextDate)

            // With time enabled, the other two wheels are redrawn so their highlights match the
            // new selection, but only when the selection is valid now or was before.
            if (isTimeEnabled()) {
                val valid = isValidTime(selectedDate)
                if (valid || lastValid) {
                    lastValid = valid
                    if (tag != dayPickerTag) {
                        dayPicker.invalidate()
                    }

                    if (tag != hourPickerTag) {
                        hourPicker.invalidate()
                    }

                    if (tag != minutePickerTag) {
                        minutePicker.invalidate()
                    }
                }
            }
        }
    }

    /**
     * Assigned in init through createPicker.
     */
    private lateinit var dayPicker: NumberPicker
    private lateinit var hourPicker: NumberPicker
    private lateinit var minutePicker: NumberPicker

    /**
     * @return The formatted date.
     */
    protected open fun formatDate(date: Calendar): String {
        // Describes the day wheel for accessibility.
        return dayFormat.format(date.time)
    }

    /**
     * @return The formatted hours.
     */
    protected open fun formatHours(hours: Int) : String {
        // Plain decimal without zero padding, unlike the visible labels.
        return Integer.toString(hours)
    }


    /**
     * @return The formatted minutes.
     */
    protected open fun formatMinutes(minutes: Int) : String {
        return Integer.toString(minutes)
    }

    /**
     * Sets the range of dates shown by the picker and selects its start.
     */
    open fun setRange(pickerStartDate: Calendar, pickerEndDate: Calendar) {
        logDebug(
            "setup " + dateTimeFormat.format(pickerStartDate, pickerStartDate.timeZone) +
                    " - " + dateTimeFormat.format(pickerEndDate, pickerEndDate.timeZone)
        )
        // Calling setRange again rebuilds the day rows and moves the selection back to the start,
        // while any minDate stays in place.
        this.startDate = copyCalendar(pickerStartDate)
        this.endDate = copyCalendar(pickerEndDate)
        this.selectedDate = copyCalendar(startDate)

        // Values are built first so pickerReady is set and updateSelection validates and syncs;
        // force is needed because selectedDate is passed in and so never differs from itself.
        buildPickerValues()
        updateSelection(selectedDate, true)

        // The listeners are attached only after the initial sync.
        dayPicker.setOnValueChangedListener(this)
        hourPicker.setOnValueChangedListener(this)
        minutePicker.setOnValueChangedListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logDebug("onAttachedToWindow")
    }

    lateinit var paint: Paint
        private set

    /**
     * Draws the divider over the middle band only. Example: with a height of 300 and three rows,
     * the band runs from 100 to 200.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val topDivider = divider ?: return
        if (visibleItemCount <= 0) return
        val dividerHeigth = height / visibleItemCount
        if (dividerEnabled) {
            topDivider.setBounds(
                dayPicker.left, dividerHeigth,
                dayPicker.right, dividerHeigth * 2
            )
            topDivider.draw(canvas)

            topDivider.setBounds(
                hourPicker.left, dividerHeigth,
                hourPicker.right, dividerHeigth * 2
            )
            topDivider.draw(canvas)

            topDivider.setBounds(
                minutePicker.left, dividerHeigth,
                minutePicker.right, dividerHeigth * 2
            )
            topDivider.draw(canvas)
        } else {
            topDivider.setBounds(0, dividerHeigth, width, dividerHeigth * 2)
            topDivider.draw(canvas)
        }
    }

    protected open fun logDebug(text: String) {
        Log.d(logTag, text)
    }

    /**
     * Sets dateChangedListener - callback when date/time changed
     * @param listener listener to be set
     */
    fun setDateChangedListener(listener: (Calendar) -> Unit) {
        logDebug("setDateChangedListener")
        dateChangedListener = listener
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Enabled state is passed on to each wheel, since they handle input themselves.
        dayPicker.isEnabled = enabled
        hourPicker.isEnabled = enabled
        minutePicker.isEnabled = enabled
    }

    /**
     * Ignored until setRange has run. The given date's fields are applied to a copy of startDate,
     * and a result outside startDate to endDate is dropped. Otherwise it is stored and checked
     * right away, which may move the selection and notify the listener.
     */
    fun setMinDate(date: Calendar) {
        if (!this::startDate.isInitialized || !this::endDate.isInitialized) {
            return
        }

        val c = copyCalendar(startDate)
        copyDateTimeFrom(c, date)
        this.let { p ->
            logDebug(
                "setMinDate " + p.dateTimeFormat.format(c, c.timeZone) +
                        " " + c.timeInMillis +
                        " >= " + p.dateTimeFormat.format(
                    p.startDate,
                    p.startDate.timeZone
                ) +
                        " " + p.startDate.timeInMillis
            )

            if (p.startDate.timeInMillis > c.timeInMillis ||
                p.endDate.timeInMillis < c.timeInMillis
            ) {
                return
            }

            this.minDate = copyCalendar(c)
            logDebug(
                "setMinDate " + p.dateTimeFormat.format(c, c.timeZone) +
                        " " + c.timeInMillis
            )
            validateSelectedDate()
        }
    }

    /**
     * Without force, a date whose time matches the selection in milliseconds changes nothing.
     */
    fun setSelection(date: Calendar) = updateSelection(date, false)

    /**
     * date holds the row's day at midnight, as built in buildPickerValues.
     */
    private class DayItem(
        val date: Calendar,
        val label: String
    )

    private class TextItem(
        val label: String
    )
}
