/*
 * Renders the partial-payment cashback block as a FrameLayout that inflates its own layout and
 * gets its presenter and resource provider from the loyalty Dagger component during construction.
 * The presenter is attached while the view is in a window and detached when the view leaves it.
 * Each setState call stores the state and reshapes the title, amount switcher, description,
 * subtitle and switch for loading, error or data. It then passes the same state back to the
 * presenter. Touches on the switch are reported to the presenter, which either receives the
 * switch's next value or shows a notification.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.newprofile.partialpaymentblock.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.core.mvp.AnimationResources
import attrs.StyleAttrRes
import app.cashback.CashbackState
import com.zennomex.feature.loyaltyprogram.ui.di.DaggerLoyaltyProgramComponent
import com.zennomex.feature.loyaltyprogram.ui.di.LoyaltyProgramDependencies
import views.setRightDrawableRes
import app.di3.getViewProviders
import javax.inject.Inject
import loyaltyresources.DrawableRes
import loyaltyresources.IdRes
import loyaltyresources.LayoutRes
import paymentblock.PartialPaymentBlockView
import profile.partialpayment.PartialPaymentBlockContract
import app.core.resources.ResourceProvider
import app.ui.shadow.ShadowRippleDrawable
import strings.StringRes
import app.ui.theme.getThemeAttrForContext
import app.core.view.inflateLayoutAttached
import app.core.view.setInvisibleState
import app.core.view.setVisibleState

class PartialPaymentBlockViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PartialPaymentBlockView {

    @Inject
    lateinit var presenter: PartialPaymentBlockContract

    @Inject
    lateinit var resourceUtils: ResourceProvider

    var currentState: CashbackState = CashbackState.Ineligible
        private set(value) {
            field = value
        }

    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    private var subtitleView: TextView? = null
    private var amountSwitcher: TextSwitcher? = null
    private var switchView: SwitchCompat? = null
    private var stubView: ViewStub? = null
    private var contentView: View? = null

    init {
        // The layout is inflated before injection and before findViews, because findViews looks up
        // ids inside it.
        inflateLayoutAttached(LayoutRes.partialPaymentBlock, true)
        DaggerLoyaltyProgramComponent.factory()
            .create(getViewProviders()[LoyaltyProgramDependencies::class.java] as LoyaltyProgramDependencies)
            .inject(this)

        // View elevation is given in pixels, not dp.
        elevation = 30f
        // The block's shadow follows ShadowRippleDrawable's own rounded (squircle) outline.
        background = ShadowRippleDrawable(
            backgroundColor = context.getThemeAttrForContext(
                StyleAttrRes.blockBackgroundColor
            )
        )

        findViews()

        bindSwitchTouchListener()
    }

    private fun bindSwitchTouchListener() {
        switchView?.let { switcher ->
            // Нажатие на некликабельный свич показывает уведомление вместо переключения
            switcher.setOnTouchListener { _, event ->
                if (switchView?.isClickable == false) {
                    presenter.showNotification()
                } else {
                    // The touch listener runs before the switch's own touch handling, so on
                    // ACTION_UP !isChecked is the value the switch is about to take.
                    if (event.action == MotionEvent.ACTION_UP) {
                        presenter.setSwitcherEnabled(!switcher.isChecked)
                    }
                }

                // Returning false lets the switch process the event as well.
                return@setOnTouchListener false
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this, null)
    }

    override fun onDetachedFromWindow() {
        presenter.detachView(this)
        super.onDetachedFromWindow()
    }

    private fun setLoadingState() {
        amountSwitcher?.setText(resourceUtils.getString(StringRes.partialPaymentLoading))
        titleView?.setInvisibleState(true)
        descriptionView?.alpha = 0.5f
        subtitleView?.alpha = 0.5f
        switchView?.isEnabled = false
        stubView = findViewById(IdRes.stub)
        stubView?.inflate()
        // contentView is assigned only here, so the error and data states can hide the inflated
        // content only after a loading state has run; before that, their calls do nothing.
        contentView = findViewById(IdRes.stubContent)
    }

    private fun setSwitchChecked(isChecked: Boolean) {
        // If switchView is null, the comparison is against null and is true, but the safe call
        // then does nothing; an equal value is never reassigned.
        if (isChecked != switchView?.isChecked) {
            switchView?.isChecked = isChecked
        }
    }

    override fun setState(state: CashbackState) {
        // The state is stored before the view is updated, so currentState already matches when the
        // presenter receives it.
        currentState = state
        when (state) {
            is CashbackState.Ineligible -> setLoadingState()
            is CashbackState.Unavailable -> setErrorState()
            is CashbackState.Details -> setDataState(state)
        }
        presenter.showState(state)
    }

    /**
     * The switch, description and subtitle appear and disappear together.
     */
    override fun setSwitcherVisibility(isVisible: Boolean) {
        switchView?.setVisibleState(isVisible)
        descriptionView?.setVisibleState(isVisible)
        subtitleView?.setVisibleState(isVisible)
    }

    private fun findViews() {
        titleView = findViewById(IdRes.title)
        subtitleView = findViewById(IdRes.subtitle)
        descriptionView = findViewById(IdRes.description)
        switchView = findViewById(IdRes.partialPaymentSwitch)

        amountSwitcher = findViewById(IdRes.amountSwitcher)
        // These animations play when setText swaps the amount text in the switcher.
        amountSwitcher?.apply {
            inAnimation = AnimationUtils.loadAnimation(context, AnimationResources.textIn)
            outAnimation = AnimationUtils.loadAnimation(context, AnimationResources.textOut)
        }
    }

    private fun setErrorState() {
        amountSwitcher?.setText(resourceUtils.getString(StringRes.partialPaymentError))
        titleView?.setVisibleState(true)
        // Unlike the loading state, the title stays visible here and carries the error icon; the
        // switch is disabled just as it is while loading.
        titleView?.setRightDrawableRes(DrawableRes.errorIcon)
        descriptionView?.alpha = 0.5f
        subtitleView?.alpha = 0.5f
        switchView?.isEnabled = false
        contentView?.setVisibleState(false)
    }

    private fun setDataState(data: CashbackState.Details) {
        titleView?.setVisibleState(true)
        titleView?.text = data.cashbackValue
        amountSwitcher?.setText(data.description)
        switchView?.isEnabled = true
        // The switch stays enabled but is clickable only when spending is available; touching a
        // non-clickable switch shows the presenter's notification instead of toggling it.
        switchView?.isClickable = data.isSpendingAvailable
        setSwitchChecked(data.isSwitcherEnabled)
        // The description is at full opacity when spending is available and at 0.5 otherwise.
        descriptionView?.alpha = 1 * if (data.isSpendingAvailable) 1.0f else 0.5f
        subtitleView?.alpha = 1f
        contentView?.setVisibleState(false)
    }

    /**
     * Uses the default showMessage of PartialPaymentBlockView.
     */
    override fun showMessage(message: String) = super<PartialPaymentBlockView>.showMessage(message)
}
