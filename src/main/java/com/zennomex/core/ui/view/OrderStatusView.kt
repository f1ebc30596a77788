/*
 * Status badge that inflates an icon and a label into itself and restyles them for each order
 * status. Each of the four statuses has a text, icon, background and color resource fixed in init,
 * and setStatus applies one set as a whole. Outside the layout editor, nothing is applied until
 * setStatus is first called.
 */
package com.zennomex.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import appresources.ImageRes
import appresources.StringRes
import coreresources.ColorIds
import app.core.mvp.CurtainIds
import app.core.mvp.IconResources
import app.core.mvp.LayoutIds

class OrderStatusView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

  private val scheduledText: Int
  private val scheduledIcon: Int
  private val scheduledBackground: Int
  private val scheduledColor: Int

  private val activeText: Int
  private val activeIcon: Int
  private val activeBackground: Int
  private val activeColor: Int

  private val completedText: Int
  private val completedIcon: Int
  private val completedBackground: Int
  private val completedColor: Int

  private val canceledText: Int
  private val canceledIcon: Int
  private val canceledBackground: Int
  private val canceledColor: Int

  private val icon: ImageView
  private val label: TextView

  init {
    // Inflates into this layout as parent, so the status icon and label become its children and
    // the lookups below can find them.
    inflate(context, LayoutIds.order_status_view, this)

    icon = findViewById(CurtainIds.status_icon)
    label = findViewById(CurtainIds.status_label)

    scheduledText = StringRes.order_status_scheduled
    scheduledIcon = ImageRes.ic_status_scheduled
    scheduledBackground = IconResources.bg_status_scheduled
    scheduledColor = ColorIds.state_scheduled

    activeText = StringRes.order_status_active
    activeIcon = ImageRes.ic_status_active
    activeBackground = IconResources.bg_status_active
    // The colors are chained, so all four statuses end up with the same color resource,
    // ColorIds.state_scheduled.
    activeColor = scheduledColor

    completedText = StringRes.order_status_completed
    completedIcon = ImageRes.ic_status_completed
    completedBackground = IconResources.bg_status_completed
    completedColor = activeColor

    canceledText = StringRes.order_status_canceled
    canceledIcon = ImageRes.ic_status_canceled
    canceledBackground = IconResources.bg_status_canceled
    canceledColor = completedColor

    // Runs last because in the layout editor it calls setStatus, which reads every resource field
    // assigned above.
    init()
  }

  private fun init() {
    gravity = Gravity.CENTER_VERTICAL
    if (isInEditMode) {
      setStatus(Status.SCHEDULED)
    }
  }

  /**
   * Each branch sets background, text, text color and icon, so nothing from the previous status
   * remains; ContextCompat.getColor resolves the color id against the current theme.
   */
  fun setStatus(status: Status) {
    when (status) {
      Status.SCHEDULED -> {
        setBackgroundResource(scheduledBackground)
        label.setText(scheduledText)
        label.setTextColor(ContextCompat.getColor(context, scheduledColor))
        icon.setImageResource(scheduledIcon)
      }

      Status.ACTIVE -> {
        setBackgroundResource(activeBackground)
        label.setText(activeText)
        label.setTextColor(ContextCompat.getColor(context, activeColor))
        icon.setImageResource(activeIcon)
      }

      Status.COMPLETED -> {
        setBackgroundResource(completedBackground)
        label.setText(completedText)
        label.setTextColor(ContextCompat.getColor(context, completedColor))
        icon.setImageResource(completedIcon)
      }

      Status.CANCELED -> {
        setBackgroundResource(canceledBackground)
        label.setText(canceledText)
        label.setTextColor(ContextCompat.getColor(context, canceledColor))
        icon.setImageResource(canceledIcon)
      }
    }
  }

  /**
   * Cases handled by setStatus, whose when is exhaustive, so a new value must get its own branch
   * there.
   */
  enum class Status {
    SCHEDULED, ACTIVE, COMPLETED, CANCELED
  }
}
