/*
 * Shows one coupon's details on a screen with a collapsing app bar, and passes every user action
 * to an injected presenter, which calls back through the view methods to change what is shown. The
 * coupon arguments arrive in the fragment's Bundle and reach the presenter in onCreate; the views
 * are bound in onCreateView, and the presenter is attached and started in onViewCreated. After the
 * first layout pass, an app bar offset listener maps the scroll position to a 0–1 progress value
 * and blends the toolbar title, back icon and remove-item colours between two sets. The info
 * dialog and the remove-coupon dialog share one field, and their callbacks are told apart by tag.
 */
package com.zennomex.presentation.coupon.couponinfo.view

import android.animation.ArgbEvaluator
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.api.entities.CouponStatus
import com.zennomex.common.applyRobotoBoldCollapsingToolbarTypeface
import com.zennomex.common.applyText
import backpress.BackPressHandler
import com.zennomex.core.customtabs.openCustomTab
import app.core.mvp.BaseFragment
import app.di.scoping.Preconditions
import app.core.resources.ResourceProvider
import com.zennomex.core.utils.extensions.applyBold
import com.zennomex.core.utils.extensions.applyColor
import app.ui.util.isVisible
import app.ui.util.setVisible
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.text.BodyComponent
import com.zennomex.designsystem.text.CaptionComponent
import com.zennomex.designsystem.text.H3Component
import com.zennomex.designsystem.text.H4Component
import com.zennomex.di.ComponentHolder
import com.zennomex.domain.entity.coupon.CouponEntity
import com.zennomex.presentation.coupon.couponinfo.CouponCondition
import com.zennomex.presentation.coupon.couponinfo.presenter.CouponInfoPresenter
import com.zennomex.presentation.entity.CouponInfoArgs
import com.zennomex.ui.dialog.ConfirmDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.squareup.picasso.Picasso
import javax.inject.Inject
import kotlin.math.abs
import logging.Logger

/**
 * Acts as the presenter's view, as the back-press handler, as a one-shot global layout listener,
 * and as the listener for its child ConfirmDialogs.
 */
class CouponInfoFragment : BaseFragment(), ViewTreeObserver.OnGlobalLayoutListener, BackPressHandler, CouponInfoView,
    ConfirmDialog.Listener {
    companion object {
        private const val KEY_COUPON_INFO_ARGS = "key_coupon_info_args"
        private const val TAG_REMOVE_COUPON_DIALOG = "tag_remove_coupon_dialog"
        private const val TAG_INFO_DIALOG = "tag_info_dialog"

        /**
         * The args travel in the fragment arguments so they survive recreation; onCreate throws if
         * they are missing.
         */
        fun newInstance(couponInfoArgs: CouponInfoArgs): CouponInfoFragment =
            CouponInfoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_COUPON_INFO_ARGS, couponInfoArgs)
                }
            }
    }

    @Inject
    lateinit var presenter: CouponInfoPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var picasso: Picasso

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: H4Component
    private var navigationIcon: Drawable? = null
    private var removeMenuItem: MenuItem? = null
    private var removeMenuItemText: BodyComponent? = null
    private lateinit var couponImage: ImageView
    private lateinit var couponTitle: H3Component
    private lateinit var couponExpiredText: CaptionComponent
    private lateinit var couponPromoCode: CaptionComponent
    private lateinit var couponDescription: BodyComponent
    private lateinit var couponConditionsLabel: H3Component
    private lateinit var couponConditionsList: RecyclerView
    private lateinit var actionButtonsPanel: ViewGroup
    private lateinit var activateCouponButton: ButtonComponent
    private lateinit var removeCouponButton: ButtonComponent

    private lateinit var couponConditionsAdapter: CouponConditionsAdapter
    private var infoDialog: ConfirmDialog? = null

    /**
     * These colour pairs are the two ends of the app bar blend: "end" is used while the bar is
     * expanded (progress 1) and "start" once it has collapsed (progress 0). They load lazily
     * because resourceUtils is only injected in onCreate, and they are read only from UI
     * callbacks.
     */
    private val startToolbarTitleColor by lazy(LazyThreadSafetyMode.NONE) {
        resourceUtils.getColor(R.color.component_black)
    }
    private val endToolbarTitleColor by lazy(LazyThreadSafetyMode.NONE) {
        resourceUtils.getColor(R.color.transparent)
    }
    private val startMenuIconColor by lazy(LazyThreadSafetyMode.NONE) {
        resourceUtils.getColor(R.color.component_black)
    }
    private val endMenuIconColor by lazy(LazyThreadSafetyMode.NONE) {
        resourceUtils.getColor(R.color.component_white)
    }
    private val startMenuRemoveItemColor by lazy(LazyThreadSafetyMode.NONE) {
        resourceUtils.getColor(R.color.component_orange)
    }
    private val endMenuRemoveItemColor by lazy(LazyThreadSafetyMode.NONE) {
        resourceUtils.getColor(R.color.component_white)
    }
    private val argbEvaluator = ArgbEvaluator()

    override fun onRestoreState(savedState: Bundle) = presenter.restoreState(savedState)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before anything touches presenter or resourceUtils, including
        // onRestoreState and the lazy colours.
        ComponentHolder.couponInfoComponent().inject(this)
        setHasOptionsMenu(true)

        val args = arguments?.getParcelable<CouponInfoArgs>(KEY_COUPON_INFO_ARGS)
            ?: throw IllegalArgumentException(
                "${javaClass.name} requires argument with key $KEY_COUPON_INFO_ARGS of type ${CouponInfoArgs::class.java.name}"
            )
        presenter.args = args
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_coupon_info, container, false)

        appBarLayout = v.findViewById(R.id.appbar)
        val collapsingToolbarLayout: CollapsingToolbarLayout = v.findViewById(R.id.toolbar_layout)
        collapsingToolbarLayout.applyRobotoBoldCollapsingToolbarTypeface(resourceUtils.getTypeface("fonts/RobotoBold.ttf"))
        toolbar = v.findViewById(R.id.toolbar)
        applyBold(toolbar)
        (activity as AppCompatActivity).supportActionBar?.title = null
        toolbar.setNavigationIcon(R.drawable.ic_back)
        navigationIcon = toolbar.navigationIcon
        toolbarTitle = v.findViewById(R.id.toolbar_title)
        // The title starts at the expanded-state colour to match progress 1 before any offset
        // callback has fired.
        toolbarTitle.setTextColor(endToolbarTitleColor)
        couponImage = v.findViewById(R.id.coupon_image)
        couponTitle = v.findViewById(R.id.coupon_title)
        couponExpiredText = v.findViewById(R.id.coupon_expired_text)
        couponPromoCode = v.findViewById(R.id.coupon_promo_code)
        couponDescription = v.findViewById(R.id.coupon_description)
        // Without a link movement method, the LinkSpans that linkifyText sets would not receive
        // clicks.
        couponDescription.movementMethod = LinkMovementMethod.getInstance()
        couponConditionsLabel = v.findViewById(R.id.coupon_conditions_label)
        couponConditionsList = v.findViewById(R.id.coupon_conditions_list)
        // The conditions list scrolls with the enclosing layout instead of handling nested
        // scrolling itself.
        ViewCompat.setNestedScrollingEnabled(couponConditionsList, false)
        couponConditionsList.layoutManager = LinearLayoutManager(v.context)
        // No item animator, so submitList swaps rows without change animations.
        couponConditionsList.itemAnimator = null
        couponConditionsAdapter = CouponConditionsAdapter(resourceUtils)
        couponConditionsList.adapter = couponConditionsAdapter
        actionButtonsPanel = v.findViewById(R.id.action_buttons_panel)
        activateCouponButton = v.findViewById(R.id.activate_coupon_button)
        activateCouponButton.setOnClickListener { presenter.activate() }
        removeCouponButton = v.findViewById(R.id.remove_coupon_button)
        removeCouponButton.setOnClickListener { presenter.remove() }

        // Pushes the toolbar below the system bar by making its top margin equal to the top inset,
        // then consumes the insets so child views do not apply them again; requestApplyInsets in
        // onViewCreated triggers this.
        ViewCompat.setOnApplyWindowInsetsListener(v) { _, insets ->
            val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = insets.systemWindowInsetTop
            toolbar.layoutParams = params
            insets.consumeSystemWindowInsets()
        }
        // The toolbar height is only known after layout, so the offset listener is set up in
        // onGlobalLayout.
        v.viewTreeObserver.addOnGlobalLayoutListener(this)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // The presenter is attached to the view lifecycle and detached in onDestroyView, so view
        // calls happen only while the views are bound.
        presenter.attach(this, viewLifecycle)
        presenter.start()
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Child dialogs that the fragment manager restores after recreation get the listener
        // re-set here, so their button callbacks still reach this fragment.
        when (childFragment) {
            is ConfirmDialog -> childFragment.setListener(this)
        }
    }

    private inner class AppBarOffsetListener(
        private val toolbarOffset: Int,
        private val fragment: CouponInfoFragment
    ) :
        AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            val offset = abs(verticalOffset).toFloat()
            // The distance the bar can travel is its height minus the toolbar's height and top
            // margin. For example, with height 600 and toolbarOffset 150, a verticalOffset of -225
            // gives 1 - 225/450 = 0.5, which blends the colours halfway.
            val progress = 1f - offset / (appBarLayout.height - toolbarOffset)
            fragment.applyColorOffset(progress)
        }
    }

    override fun onGlobalLayout() {
        view?.run {
            // Inside run, this is the root View, so the fragment is named explicitly; the offset
            // counts the toolbar's height plus the inset margin set earlier.
            val toolbarTopMargin = (toolbar.layoutParams as ViewGroup.MarginLayoutParams).run { height + topMargin }
            appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(toolbarTopMargin, this@CouponInfoFragment))
            // Removing itself after the first pass keeps repeated layouts from adding more offset
            // listeners.
            viewTreeObserver.removeOnGlobalLayoutListener(this@CouponInfoFragment)
        }
    }

    private fun applyColorOffset(progress: Float) {
        // ArgbEvaluator returns Object, so each result is cast back to a packed colour Int.
        toolbarTitle.setTextColor(argbEvaluator.evaluate(progress, startToolbarTitleColor, endToolbarTitleColor) as Int)
        val iconColor = argbEvaluator.evaluate(progress, startMenuIconColor, endMenuIconColor) as Int
        val textColor = argbEvaluator.evaluate(progress, startMenuRemoveItemColor, endMenuRemoveItemColor) as Int
        // Only the drawable read in onCreateView is tinted, and removeMenuItemText stays null
        // until the options menu exists.
        navigationIcon?.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
        removeMenuItemText?.setTextColor(textColor)
    }

    override fun onDestroyView() {
        presenter.detach(this)
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.coupon_info_menu, menu)
        // The remove item shows a custom action view, so the click listener goes on its text view
        // rather than through onOptionsItemSelected.
        removeMenuItem = menu.findItem(R.id.remove_item)
        removeMenuItemText = removeMenuItem?.actionView?.findViewById(R.id.text)
        removeMenuItemText?.apply {
            // White matches the expanded-state end colour that applyColorOffset uses at progress
            // 1.
            setTextColor(resourceUtils.getColor(R.color.component_white))
            text = resourceUtils.getString(R.string.delete)
            setOnClickListener { presenter.onRemoveMenuClick() }
        }
        super.onCreateOptionsMenu(menu, inflater)
        toolbar.applyColor(R.color.component_white)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // removeMenuItem is null until the menu is created, so the setRemoveMenuItem calls do
        // nothing before then; this hook runs once the item exists.
        presenter.onPrepareMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                presenter.onBackClick()
                // Returns from the function directly, so the when expression's value is used only
                // for other items.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Goes to the same presenter handler as the toolbar home button.
     */
    override fun closeScreen() = presenter.onBackClick()

    override fun showCoupon(coupon: CouponEntity, conditions: List<CouponCondition>?) {
        toolbarTitle.text = coupon.promoCode
        picasso
            .load(coupon.imageUrl)
            .b()
            .d()
            .a(R.drawable.img_coupon_info)
            .b(R.drawable.img_coupon_info)
            .into(couponImage)

        // UNKNOWN status is styled the same as EXPIRED.
        when (coupon.couponStatus) {
            CouponStatus.ACTIVE -> {
                couponPromoCode.setTextColor(resourceUtils.getColor(R.color.promo_code_active_text_color))
                couponPromoCode.setBackgroundResource(R.drawable.bg_promo_code_active)
            }
            CouponStatus.INACTIVE -> {
                couponPromoCode.setTextColor(resourceUtils.getColor(R.color.promo_code_inactive_text_color))
                couponPromoCode.setBackgroundResource(R.drawable.bg_promo_code_inactive)
            }
            CouponStatus.EXPIRED, CouponStatus.UNKNOWN -> {
                couponPromoCode.setTextColor(resourceUtils.getColor(R.color.promo_code_expired_text_color))
                couponPromoCode.setBackgroundResource(R.drawable.bg_promo_code_expired)
            }
        }
        couponPromoCode.applyText(coupon.promoCode)
        couponExpiredText.setVisible(coupon.isExpired)
        couponTitle.applyText(coupon.shortDescription)

        // A blank long description hides the block instead of showing empty space.
        if (coupon.longDescription.isBlank()) {
            couponDescription.setVisible(false)
        } else {
            couponDescription.setVisible(true)
            couponDescription.setText(linkifyText(coupon.longDescription), TextView.BufferType.SPANNABLE)
        }

        // A non-null list shows the list and shows the label only when there are conditions; null
        // hides the list, clears it, and keeps the label visible.
        if (conditions != null) {
            couponConditionsLabel.setVisible(conditions.isNotEmpty())
            couponConditionsAdapter.submitList(conditions)
            couponConditionsList.setVisible(true)
        } else {
            couponConditionsLabel.setVisible(true)
            couponConditionsAdapter.submitList(emptyList())
            couponConditionsList.setVisible(false)
        }
    }

    override fun setRemoveMenuItemVisible(visible: Boolean) {
        removeMenuItem?.isVisible = visible
    }

    override fun setRemoveMenuItemEnabled(enabled: Boolean) {
        removeMenuItem?.isEnabled = enabled
    }

    override fun setActivateButtonVisible(visible: Boolean) {
        activateCouponButton.setVisible(visible)
        // The panel's visibility is recomputed from both buttons after each change, so it is
        // visible exactly when at least one button is, whatever order the two setters run in.
        actionButtonsPanel.setVisible(hasVisibleActionButton())
    }

    override fun setRemoveButtonVisible(visible: Boolean) {
        removeCouponButton.setVisible(visible)
        actionButtonsPanel.setVisible(hasVisibleActionButton())
    }

    override fun setActivateButtonLoading(loading: Boolean) {
        // LOADING and DEFAULT are the only two states this view sets.
        activateCouponButton.state = if (loading) {
            ButtonComponent.State.LOADING
        } else {
            ButtonComponent.State.DEFAULT
        }
    }

    override fun setRemoveButtonLoading(loading: Boolean) {
        removeCouponButton.state = if (loading) {
            ButtonComponent.State.LOADING
        } else {
            ButtonComponent.State.DEFAULT
        }
    }

    override fun showInfoDialog(title: String, description: String) {
        // Any dialog still tracked in infoDialog is dismissed first, so at most one dialog is held
        // in the field at a time.
        Preconditions.dismissSafely(infoDialog)
        infoDialog = ConfirmDialog.Builder()
            .setTitle(title)
            .setDescription(description)
            .setPositiveButtonText(resourceUtils.getString(R.string.done))
            .setDismissOnButtonClick(true)
            .setCancelable(true)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
        infoDialog?.show(childFragmentManager, TAG_INFO_DIALOG)
    }

    override fun showRemoveCouponDialog() {
        Preconditions.dismissSafely(infoDialog)
        // Destructive and not cancelable, so the user has to pick Delete or Cancel; the tag routes
        // Delete to confirmRemove.
        infoDialog = ConfirmDialog.Builder()
            .setDestructive(true)
            .setTitle(resourceUtils.getString(R.string.coupon_remove_dialog_title))
            .setPositiveButtonText(resourceUtils.getString(R.string.delete))
            .setNegativeButtonText(resourceUtils.getString(R.string.cancellation))
            .setDismissOnButtonClick(true)
            .setCancelable(false)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
        infoDialog?.show(childFragmentManager, TAG_REMOVE_COUPON_DIALOG)
    }

    override fun openUrl(url: String, title: String) = openCustomTab(url, title, false)

    override fun onDialogPositive(tag: String?) {
        Logger.log("Info dialog (tag=%s) callback: POSITIVE", tag)
        // Only the remove dialog acts on a positive click; the info dialog's Done button just
        // dismisses it, because dismiss-on-click is set.
        when (tag) {
            TAG_REMOVE_COUPON_DIALOG -> presenter.confirmRemove()
        }
    }

    override fun onDialogNegative(tag: String?) = Logger.log("Info dialog (tag=%s) callback: NEGATIVE", tag)

    override fun onDialogBack(tag: String?) = Logger.log("Info dialog (tag=%s) callback: BACK", tag)

    override fun onDialogDismiss(tag: String?) {
        Logger.log("Info dialog (tag=%s) callback: DISMISS", tag)
        // Drops the reference so a later show call does not try to dismiss a dialog that is
        // already gone.
        infoDialog = null
    }

    private fun hasVisibleActionButton(): Boolean = activateCouponButton.isVisible() || removeCouponButton.isVisible()

    /**
     * An inner class so that a link click calls presenter.openLink with the span's URL instead of
     * the default URLSpan handling.
     */
    private inner class LinkSpan(url: String) : URLSpan(url) {
        override fun onClick(widget: View) {
            presenter.openLink(url)
        }
    }

    // Replaces the default URL spans so that link clicks go through the presenter.
    private fun linkifyText(text: String): Spannable {
        val spannable = SpannableString(text)
        // Linkify finds web URLs in the text and wraps each one in a plain URLSpan.
        Linkify.addLinks(spannable, Linkify.WEB_URLS)

        // The spans are copied into an array before the loop, so adding and removing spans inside
        // it does not change what is iterated.
        val existingSpans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        for (span in existingSpans) {
            // Each LinkSpan takes the exact range of the span it replaces; a URL at indices 4 to
            // 20 gets a LinkSpan over 4 to 20 with exclusive bounds, so text typed next to it is
            // not linked.
            spannable.setSpan(
                LinkSpan(span.url),
                spannable.getSpanStart(span),
                spannable.getSpanEnd(span),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Removing the original leaves only the LinkSpan, so one click cannot fire both
            // handlers.
            spannable.removeSpan(span)
        }
        return spannable
    }
}
