/*
 * A ConstraintLayout that inflates a left-sided or right-sided assistant bubble layout, chosen
 * from the gravity attribute, then binds its description, bubble image, timer and group children.
 * The order in init matters: the layout must be chosen before inflation, views must be bound
 * before listeners and style attributes touch them. Click handlers are kept in nullable fields and
 * read only when a click happens, so callers may set or clear them at any time after construction.
 * The notification dot is looked up lazily and may be missing from the layout.
 */
package com.zennomex.core.ui.assistant

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.transition.Transition
import app.core.mvp.CurtainIds
import app.core.mvp.LayoutIds
import app.core.mvp.StyleableIds
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.transition.ChangeBoundsTransition
import com.zennomex.core.ui.informationbubble.InformationBubbleCircleProgress
import com.zennomex.core.ui.view.TrimmedTextView

open class AssistantView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var descriptionExpanded: Boolean = true
    private lateinit var description: TrimmedTextView
    private lateinit var roundedBubble: AppCompatImageView
    private lateinit var timerProgress: InformationBubbleCircleProgress
    private lateinit var timerValue: TextView
    private lateinit var group: Group
    /**
     * Looked up on first use without synchronisation, which assumes main-thread access; null when
     * the inflated layout has no view with this id.
     */
    private val notificationDot: View? by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(CurtainIds.NOTIFICATION_DOT) }
    private var roundedBubbleClickListener: (() -> Unit)? = null
    private var hintStateChangedListener: ((Any) -> Unit)? = null
    private var promoCodesDescriptionClickListener: (() -> Unit)? = null

    /**
     * Each step needs the one before: bindViews needs the inflated layout, and setupListeners and
     * applyStyleAttributes need the bound bubble and description.
     */
    init {
        View.inflate(context, resolveLayoutId(attrs), this)
        bindViews()
        setupListeners()
        applyStyleAttributes(attrs)
    }

    /**
     * A null attrs, as in plain code construction, leaves the layout's own drawable and tint
     * untouched.
     */
    private fun applyStyleAttributes(attrs: AttributeSet?): Unit {
      if (attrs != null) {
         val typedArrayObtainStyledAttributes: TypedArray = context.obtainStyledAttributes(attrs, StyleableIds.ASSISTANT_VIEW)
         val drawable: Drawable? = typedArrayObtainStyledAttributes.getDrawable(StyleableIds.BUBBLE_DRAWABLE)
         // -1 means no tint resource was given, since it is not a valid resource id.
         val resourceId: Int = typedArrayObtainStyledAttributes.getResourceId(StyleableIds.BACKGROUND_TINT, -1)
         // Recycled before the values are applied, which is fine because the drawable and the
         // resource id were already read out.
         typedArrayObtainStyledAttributes.recycle()
         if (drawable != null) {
            setDrawable(drawable)
         }
         if (resourceId != -1) {
            setBackgroundTintList(resourceId)
         }
      }
   }
    private fun bindViews(): Unit {
      val trimmedTextView: TrimmedTextView = findViewById<TrimmedTextView>(CurtainIds.DESCRIPTION)
      description = trimmedTextView
      val appCompatImageView: AppCompatImageView = findViewById<AppCompatImageView>(CurtainIds.ROUNDED_BUBBLE)
      roundedBubble = appCompatImageView
      val informationBubbleCircleProgress: InformationBubbleCircleProgress = findViewById<InformationBubbleCircleProgress>(CurtainIds.TIMER_PROGRESS)
      timerProgress = informationBubbleCircleProgress
      val textView: TextView = findViewById<TextView>(CurtainIds.TIMER_VALUE)
      timerValue = textView
      val groupView: Group = findViewById<Group>(CurtainIds.GROUP)
      group = groupView
   }
    private fun getDescriptionBoundsTransition(): Transition {
      val changeBoundsTransition: ChangeBoundsTransition = ChangeBoundsTransition()
      val transitionAddTarget: Transition = changeBoundsTransition.addTarget(description)
      return transitionAddTarget
   }
    /**
     * Traced: gravity 1 gives RIGHT, while 0, the missing-attribute value -1 or any other number
     * gives LEFT.
     */
    private fun gravityToSide(gravity: Int): Side {
      if (gravity != Side.LEFT.numericValue && gravity == Side.RIGHT.numericValue) return Side.RIGHT
      return Side.LEFT
   }
    /**
     * The gravity attribute is read here, before inflation, because it picks which layout is
     * inflated.
     */
    private fun resolveLayoutId(attrs: AttributeSet?): Int {
      if (attrs != null) {
         val typedArrayObtainStyledAttributes: TypedArray = context.obtainStyledAttributes(attrs, StyleableIds.ASSISTANT_VIEW)
         val side: Side = gravityToSide(typedArrayObtainStyledAttributes.getInteger(StyleableIds.GRAVITY, -1))
         typedArrayObtainStyledAttributes.recycle()
         if (side == Side.RIGHT) {
            return LayoutIds.RIGHT
         }
      }
      // Reached when attrs is null or the gravity is not RIGHT, so LEFT is the default side.
      return LayoutIds.LEFT
   }
    fun getDescription(): String {
      return description.getText().toString()
   }
    /**
     * The argument is a color resource id, not a color value; it is resolved to a ColorStateList
     * and the same list is applied to the bubble and the description, so both share one tint.
     */
    fun setBackgroundTintList(color: Int): Unit {
      val colorStateList: ColorStateList? = ContextCompat.getColorStateList(context, color)
      roundedBubble.setBackgroundTintList(colorStateList)
      description.setBackgroundTintList(colorStateList)
   }
    fun setDescription(descriptionSpannable: String): Unit {
      description.setText(descriptionSpannable)
   }
    fun setDescriptionExpanded(expanded: Boolean): Unit {
      descriptionExpanded = expanded
   }
    fun setDescriptionSpannable(descriptionSpannable: Spannable?): Unit {
      // The SPANNABLE buffer type keeps the spans of the given text attached in the TextView.
      description.setText(descriptionSpannable, TextView.BufferType.SPANNABLE)
   }
    fun setDescriptionVisible(isVisible: Boolean): Unit {
      description.setVisibleState(isVisible)
   }
    fun setDrawable(drawable: Drawable): Unit {
      roundedBubble.setImageDrawable(drawable)
   }
    /**
     * Does nothing when the layout has no notification dot.
     */
    fun setNotificationDotVisibility(isVisible: Boolean): Unit {
      val viewResolveNotificationDot: View? = notificationDot
      if (viewResolveNotificationDot != null) {
         viewResolveNotificationDot.setVisibleState(isVisible)
      }
   }
    fun setOnHintStateChangedListener(onStateChangedListener: (Any) -> Unit): Unit {
      hintStateChangedListener = onStateChangedListener
   }
    fun setOnPromoCodesDescriptionClickListener(onPromoCodesDescriptionClickListener: (() -> Unit)?): Unit {
      promoCodesDescriptionClickListener = onPromoCodesDescriptionClickListener
   }
    fun setOnRoundedBubbleClickListener(onRoundedBubbleClickListener: (() -> Unit)?): Unit {
      roundedBubbleClickListener = onRoundedBubbleClickListener
   }
    fun setProgress(progress: Int): Unit {
      timerProgress.setProgress(progress)
   }
    fun setTimerValue(time: Int): Unit {
      timerValue.setText(time.toString())
   }
    private fun setupListeners(): Unit {
      val appCompatImageView: AppCompatImageView = roundedBubble
      // The lambda reads the field at click time, so later calls to the setter take effect and a
      // null listener makes the click do nothing.
      appCompatImageView.setOnClickListener { roundedBubbleClickListener?.invoke() }
      description.setOnSingleClick {
         promoCodesDescriptionClickListener?.invoke()
      }
   }

    companion object {
        // Bubble side as stored in the gravity attribute.
        private enum class Side(val numericValue: Int) {
            LEFT(0),
            RIGHT(1)
        }
    }
}
