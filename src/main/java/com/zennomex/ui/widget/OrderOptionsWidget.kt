package com.zennomex.ui.widget

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.zennomex.R
import com.zennomex.common.theme.ThemeColors
import com.zennomex.core.util.ContextDrawableUtils
import app.ui.util.DrawableUtils
import com.zennomex.core.util.ui.inflate
import app.ui.util.setVisible
import com.zennomex.core.util.ui.themeContext

/**
 * Виджет для пожеланий.
 *
 *
 * Имеет несколько стейтов отображения:
 *
 *  * 0 выбрано вариантов
 *  * 1 выбран вариант
 *  * более 1 варианта
 *
 */
class OrderOptionsWidget @kotlin.jvm.JvmOverloads constructor(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr) {

    private val statesContainer: android.widget.FrameLayout
    private val stateIcon: android.widget.ImageView
    private val counter: android.widget.TextView
    private val label: android.widget.TextView

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        statesContainer.isEnabled = enabled
        stateIcon.isEnabled = enabled
        counter.isEnabled = enabled
        label.isEnabled = enabled

        // The counter background, icon tint and label color are swapped here in code, not through
        // state lists, so each enabled change repaints them.
        val primaryTextColor: Int
        if (enabled) {
            counter.setBackgroundResource(R.drawable.bg_options_counter_enabled)
            primaryTextColor = ThemeColors.getIconColor(themeContext())
            ImageViewCompat.setImageTintList(stateIcon, android.content.res.ColorStateList.valueOf(primaryTextColor))
            label.setTextColor(ThemeColors.getActiveColor(themeContext()))
        } else {
            counter.setBackgroundResource(R.drawable.bg_options_counter_disabled)
            primaryTextColor = ThemeColors.getDisabledIconColor(themeContext())
            ImageViewCompat.setImageTintList(stateIcon, android.content.res.ColorStateList.valueOf(primaryTextColor))
            label.setTextColor(ThemeColors.getDisabledTextColor(themeContext()))
        }
    }

    init {
        val root = inflate(R.layout.widget_order_options)
        this.statesContainer = root.findViewById(R.id.options_state_views_container) as android.widget.FrameLayout
        this.stateIcon = root.findViewById(R.id.options_state_icon) as android.widget.ImageView
        this.counter = root.findViewById(R.id.options_counter) as android.widget.TextView
        this.label = root.findViewById(R.id.options_label) as android.widget.TextView

        // Starts in the empty state, so a new widget shows the wishes icon and label before any
        // options are set.
        showWishesState()
    }

    /**
     * Шейк виджета.
     */
    fun shake() {
        // The animation is loaded on each call, so repeated shakes restart from the beginning.
        val shake = ContextDrawableUtils.loadAnimation(context, R.anim.shake)
        startAnimation(shake)
    }

    /**
     * Показать стейт, когда пожелания еще не заполнены.
     */
    fun showWishesState() {

        // показать контейнер с views
        statesContainer.setVisible(true)
        // скрыть кружок со счетчиком
        counter.setVisible(false)
        // и отрисовать в нем иконку
        stateIcon.setVisible(true)
        // If the drawable cannot be loaded, the icon keeps whatever image it showed before.
        ContextCompat.getDrawable(stateIcon.context, R.drawable.ic_options)?.also {
            val iconTint = ThemeColors.getActiveColor(stateIcon.themeContext())
            stateIcon.setImageDrawable(DrawableUtils.tint(it, iconTint))
        }

        // показать текст с подписью пожеланий
        label.setVisible(true)
        // The label is reset to the generic text, which replaces any single option name left from
        // an earlier state.
        label.text = label.resources.getString(R.string.wishes)
    }

    /**
     * Показать стейт заполненных пожеланий, при котором задан только один вариант пожеланий.
     * @param option вариант пожеланий
     */
    fun setSingleOptionState(option: String) {
        statesContainer.setVisible(true)
        // скрыть иконку
        stateIcon.setVisible(false)
        // задать отображение числа 1
        counter.setVisible(true)
        // The count is fixed to one here; the label shows the option itself instead of the generic
        // text.
        counter.text = "1"
        label.setVisible(true)
        label.text = option
    }

    /**
     * Показать стейт заполненных пожеланий, при котором задано более 1 варианта пожеланий.
     */
    fun setSeveralOptionsState(options: List<String>) {
        // когда пришел пустой список вариантов, показать стейт без пожеланий
        if (options.isEmpty()) {
            showWishesState()
            return
        }
        // в этом стейте иконка скрыта
        statesContainer.setVisible(true)
        stateIcon.setVisible(false)
        // а вместо него задаем число вариантов пожеланий в счетчике
        counter.setVisible(true)
        // For a list of three options the counter shows "3"; a one-element list also lands here
        // and shows "1" with the generic label.
        counter.text = options.size.toString()
        // текст соответствует стейту без пожеланий
        label.setVisible(true)
        label.text = label.resources.getString(R.string.wishes)
    }

    /**
     * Показать стейт удаления пожелания.
     */
    fun showDeleteState() {
        statesContainer.setVisible(true)
        counter.setVisible(false)

        stateIcon.setVisible(true)
        // Uses the same active tint as the wishes icon, so only the drawable and text differ
        // between the two states.
        ContextCompat.getDrawable(stateIcon.context, R.drawable.ic_exit)?.also {
            stateIcon.setImageDrawable(DrawableUtils.tint(it, ThemeColors.getActiveColor(stateIcon.themeContext())))
        }

        label.setVisible(true)
        label.text = label.resources.getString(R.string.delete)
    }
}
