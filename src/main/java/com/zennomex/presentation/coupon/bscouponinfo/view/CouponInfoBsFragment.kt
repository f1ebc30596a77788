/*
 * Shows one promo code in a bottom sheet: a blurred card with discount and code, a description
 * with clickable web links, a list of conditions, an enable switch, an optional action button and
 * a delete button. onCreate injects dependencies and passes the parcelled arguments to
 * presenter.init. onViewCreated then binds every view and creates the switch listener before it
 * attaches and starts the presenter. The CouponInfoBsView methods below update these views, while
 * switch, delete, link, action-button and dialog events go back to the presenter. The info and
 * delete dialogs share one field, so showing either one first dismisses the other.
 */
package com.zennomex.presentation.coupon.bscouponinfo.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.zennomex.R
import com.zennomex.api.entities.CouponType
import com.zennomex.common.list.model.LabelValueListItem
import com.zennomex.common.theme.ThemeUtils
import com.zennomex.core.customtabs.openCustomTab
import com.zennomex.core.ui.BaseBottomSheetFragment
import com.zennomex.core.ui.dialog.AlertDialogFragment
import com.zennomex.core.ui.dialog.AlertDialogFragment.AlertDialogBuilder
import com.zennomex.core.ui.dialog.AlertDialogFragment.AlertDialogListener
import com.zennomex.core.util.DimensionUtils
import utils.DialogUtils
import com.zennomex.core.util.NullContextException
import app.core.resources.ResourceProvider
import backpress.BackPressHandler
import com.zennomex.core.util.ui.setOnClick
import com.zennomex.core.util.ui.setOnTouch
import app.ui.util.setVisible
import com.zennomex.core.util.ui.setVisibleOrInvisible
import app.core.resources.withArgs
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.switcher.SwitcherComponent
import com.zennomex.di.holder.DiHolder
import com.zennomex.domain.entity.promocode.PromoCodeEntity
import com.zennomex.presentation.coupon.bscouponinfo.ActionButtonNotVisibleState
import com.zennomex.presentation.coupon.bscouponinfo.ActionButtonState
import com.zennomex.presentation.coupon.bscouponinfo.ActionButtonUrlState
import app.promo.PromoCodeCondition
import com.zennomex.presentation.coupon.bscouponinfo.presenter.CouponInfoBsPresenter
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.zennomex.presentation.profile.ProfileActivity
import com.zennomex.remote.features.discount.DiscountFeatureToggle
import com.zennomex.ui.view.InfoListView
import com.zennomex.ui.view.blur.BlurBackgroundRenderer
import com.zennomex.ui.view.blurview.view.BlurView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import androidx.core.view.ViewCompat

import javax.inject.Inject

import kotlin.math.max
import timber.log.Timber

class CouponInfoBsFragment : BaseBottomSheetFragment(), CouponInfoBsView, BackPressHandler, AlertDialogListener {

    // Routes clicks on links in the description to the presenter
    private inner class LinkSpan(url: String) : URLSpan(url) {

        /**
         * Does not open the link itself; the URL string stored in the span is handed to the
         * presenter, which decides what to do with it.
         */
        override fun onClick(widget: View) = presenter.onLinkClicked(url)
    }

    /**
     * Holds whichever alert (info or delete) is currently shown; it is replaced on each show and
     * reset to null when the dialog reports dismissal.
     */
    private var infoDialog: AlertDialogFragment? = null

    /**
     * Corner radius of 14 dp, in pixels, used by clipToRoundedOutline for the blurred coupon card.
     */
    private val cornerRadius = DimensionUtils.dpToPx(14f).toFloat()

    companion object {

        private const val KEY_PROMO_CODE_INFO_ARGS = "key_promo_code_info_args"
        private const val TAG_INFO_DIALOG = "tag_info_dialog"
        private const val TAG_REMOVE_COUPON_DIALOG = "tag_remove_coupon_dialog"

        // A 70 dp gap subtracted from the screen height, both to size the scroll area and to place
        // the delete button.
        private val contentMargin = DimensionUtils.dpToPx(70f)

        // The arguments go into the fragment's bundle so they survive recreation; onCreate reads
        // them back under the same key.
        fun newInstance(couponInfoArgs: PromoCodeInfoArgs): CouponInfoBsFragment {
            val fragment = CouponInfoBsFragment()
            fragment.withArgs {
                putParcelable(KEY_PROMO_CODE_INFO_ARGS, couponInfoArgs)
            }
            return fragment
        }
    }

    private val handler = Handler()

    @Inject
    lateinit var presenter: CouponInfoBsPresenter

    /**
     * Kept in a field because Picasso holds targets only weakly, so a local target could be
     * collected before the bitmap arrives; onDestroyView also uses it to cancel the request.
     */
    private var imageTarget: Target? = null
    /**
     * Created in onViewCreated; bindCoupon and setEnableSwitchChecked detach and reattach it, so
     * neither may run before the view is created.
     */
    private lateinit var enableCouponListener: CompoundButton.OnCheckedChangeListener

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var discountFeatureToggle: DiscountFeatureToggle

    @Inject
    lateinit var picasso: Picasso

    private lateinit var blockingView: View
    private lateinit var contentScroll: NestedScrollView
    private lateinit var contentLayout: View
    private lateinit var actionButton: ButtonComponent
    private lateinit var couponConditionsLabel: TextView
    private lateinit var couponConditionsList: InfoListView
    private lateinit var couponDescription: TextView
    private lateinit var couponContainer: View
    private lateinit var couponDeleteButton: ButtonComponent
    private lateinit var couponBackgroundImage: AppCompatImageView
    private lateinit var blurView: BlurView
    private lateinit var enableDisableLabel: TextView
    private lateinit var enableContainer: View
    private lateinit var enableSwitch: SwitcherComponent
    private lateinit var conditionsSeparator: View
    private lateinit var switcherSeparator: View

    /**
     * The outline is computed from the view's current width and height every time it is requested,
     * so the rounded clip follows later size changes.
     */
    private fun clipToRoundedOutline(view: View) = view.apply {
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {

            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
        }
    }

    // Replaces the spans found by Linkify with spans that report clicks to the presenter
    private fun createLinkedText(text: String) = SpannableString(text).apply {
        // Linkify adds a URLSpan for each web address it finds; getSpans returns a snapshot array,
        // so removing spans inside the loop is allowed, and each LinkSpan covers exactly the range
        // of the span it replaces.
        Linkify.addLinks(this, Linkify.WEB_URLS)
        val spans: Array<URLSpan> = getSpans(0, length, URLSpan::class.java)
        for (span in spans) {
            val url = span.url
            setSpan(LinkSpan(url), getSpanStart(span), getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            removeSpan(span)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setupEnableToggle() {
        val promoAvailableText = resourceUtils.getString(R.string.promo_available)
        val spannableString = SpannableString(promoAvailableText)
        // With no context the grey span is skipped, but the label still gets its text and alpha.
        context?.let {
            val greyColor = ThemeUtils.getColorFromAttr(it, R.attr.cm_themed_grey_60)
            val colorSpan = ForegroundColorSpan(greyColor)
            spannableString.setSpan(colorSpan, 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // showCoupon also writes this label's text, so whichever of the two methods runs last
        // decides what it shows.
        enableDisableLabel.text = spannableString
        enableDisableLabel.alpha = 0.3f
        enableSwitch.alpha = 0.5f
        enableSwitch.setOnTouch { _, _ ->
            presenter.onDisabledSwitchTouched()
            true
        }
    }

    override fun setDeleteButtonVisible(visible: Boolean) {
        couponDeleteButton.setVisible(visible)
    }

    override fun setBlockingVisible(visible: Boolean) {
        blockingView.setVisibleOrInvisible(visible)
    }

    override fun setDeleteButtonEnabled(enabled: Boolean) {
        couponDeleteButton.setEnabled(enabled)
    }

    override fun setEnableSwitchChecked(checked: Boolean) {
        // The listener is removed around setChecked so a change made in code is not reported to
        // presenter.onEnableChanged as if the user had toggled it.
        enableSwitch.setOnCheckedChangeListener(null)
        enableSwitch.setChecked(checked)
        enableSwitch.setOnCheckedChangeListener(enableCouponListener)
    }

    override fun dismissDialog() {
        dismiss()
    }

    override fun animateDeleteButton() {
        // Posted so couponContainer has been measured before its height is read.
        couponContainer.post {
            val minTop = resourceUtils.getDimension(R.dimen.margin_16dp).toInt()
            // Pushes the button towards the bottom of the sheet. Example: screen 2400,
            // contentMargin 210, container 1200, button height 150 gives 840; a taller container
            // of 2200 gives -160, so minTop is used.
            val topMargin = max(
                minTop,
                DimensionUtils.getScreenHeight(couponContainer.context) - contentMargin -
                        couponContainer.height -
                        resourceUtils.getDimension(R.dimen.button_component_height).toInt()
            )
            // If the button's layout params carry no margins, only the fade-in runs.
            val marginParams = couponDeleteButton.layoutParams as? ViewGroup.MarginLayoutParams
            marginParams?.apply {
                this.topMargin = max(0, topMargin)
                couponDeleteButton.layoutParams = this
            }
            // Fades the button to full opacity over 300 ms after it has been placed.
            couponDeleteButton.animate()
                .alpha(1f)
                .setDuration(300)
        }
    }

    override fun setContentAlpha(alpha: Float) {
        contentLayout.alpha = alpha
    }

    override fun loadBackgroundImage(
        imageUrl: String?,
        mask: Int
    ) {
        // A null or blank URL skips Picasso and renders the blur with no bitmap right away.
        if (imageUrl.isNullOrBlank()) {
            applyBlurBackground(null, mask)
        } else {
            imageTarget = object : Target {

                override fun onBitmapLoaded(
                    bitmap: Bitmap?,
                    from: Picasso.LoadedFrom?
                ) {
                    // The load finishes asynchronously, so the result is dropped once the fragment
                    // reports being detached.
                    if (isDetached) {
                        return
                    }
                    applyBlurBackground(bitmap, mask)
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    if (isDetached) {
                        return
                    }
                    // A failed load falls back to the same no-bitmap rendering used when there is
                    // no URL.
                    applyBlurBackground(null, mask)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) { }
            }.also {
                picasso.load(imageUrl).into(it)
            }
        }
    }

    private fun applyBlurBackground(
        bitmap: Bitmap?,
        mask: Int
    ) {
        // Without a context nothing is rendered; a NullContextException is recorded to Crashlytics
        // as a non-fatal report instead of crashing.
        val context = context ?: run {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        BlurBackgroundRenderer().render(context, couponBackgroundImage, blurView, bitmap, mask)
    }

    override fun showCoupon(coupon: PromoCodeEntity) {
        blurView.setDiscount(coupon.discount)
        blurView.setDescription(coupon.details?.shortDescription)
        blurView.setExpiredDescription(coupon.details?.ridesCount)
        // The code text is set only for coupons whose isDxGyDiscount flag is false.
        if (coupon.isDxGyDiscount.not()) {
            blurView.setCode(coupon.promoCode)
        }
        val longDescription = coupon.details?.longDescription.orEmpty()
        // The description is shown only when it has non-blank text; null and blank both hide it.
        if (longDescription.isNotBlank()) {
            couponDescription.setVisible(true)
            val description = coupon.details?.longDescription ?: return
            // The text is set as SPANNABLE so the LinkSpans stay clickable through the movement
            // method set in onViewCreated.
            couponDescription.setText(createLinkedText(description), TextView.BufferType.SPANNABLE)
        } else {
            couponDescription.setVisible(false)
        }
        // DO_X coupons get the invite-task label; every other type gets the promo-available label.
        enableDisableLabel.text = resourceUtils.getString(
            if (coupon.type == CouponType.DO_X) R.string.invite_task
            else R.string.promo_available
        )
    }

    override fun bindCoupon(couponInfoEntity: PromoCodeEntity) {
        // Shows the coupon's active state without reporting it back to the presenter as a user
        // change.
        enableSwitch.setOnCheckedChangeListener(null)
        enableSwitch.setChecked(couponInfoEntity.isActive)
        enableSwitch.setOnCheckedChangeListener(enableCouponListener)
        var isVisible = true
        // The switch row and its separator are hidden for subscription coupons while the discount
        // toggle is off, and for EXTRA_CASHBACK coupons whatever the toggle says.
        if (couponInfoEntity.isSubscription && !discountFeatureToggle.isEnabled()) {
            isVisible = false
        } else if (couponInfoEntity.type == CouponType.EXTRA_CASHBACK) {
            isVisible = false
        }
        enableContainer.setVisible(isVisible)
        switcherSeparator.setVisible(isVisible)
    }

    override fun showInfoDialog(
        title: String,
        subtitle: String
    ) {
        // Any earlier info or delete dialog is dismissed first, so the single field never loses
        // track of a dialog that is still shown.
        DialogUtils.dismissSafely(infoDialog)
        infoDialog = AlertDialogBuilder().run {
            setTitle(title)
            setMessage(subtitle)
            setPositiveButton(resourceUtils.getString(R.string.done))
            setCancelable(true)
            setCancelableOnTouchOutside(true)
            setWindowAnimations(R.style.DialogFadeAnimationStyle)
            build()
        }
        // This tag has no branch in onDialogPositive, so pressing its button only logs and closes
        // the dialog.
        infoDialog?.show(childFragmentManager, TAG_INFO_DIALOG)
    }

    override fun showDeleteDialog() {
        DialogUtils.dismissSafely(infoDialog)
        infoDialog = AlertDialogBuilder().run {
            setTitle(resourceUtils.getString(R.string.coupon_remove_dialog_title))
            setPositiveButton(resourceUtils.getString(R.string.delete))
            setNegativeButton(resourceUtils.getString(R.string.cancellation))
            setCancelable(true)
            // Unlike the info dialog, an outside touch does not close it; the user must pick
            // delete or cancel, which reach the presenter through the tag.
            setCancelableOnTouchOutside(false)
            setWindowAnimations(R.style.DialogFadeAnimationStyle)
            build()
        }
        infoDialog?.show(childFragmentManager, TAG_REMOVE_COUPON_DIALOG)
    }

    // Opens the bottom sheet fully expanded and scrolled to the top
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            // Looks up the Material bottom sheet container in the dialog; if it is missing, only
            // the scroll reset below runs.
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // skipCollapsed stops a swipe down from stopping at the collapsed height.
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            // Runs when the dialog is shown, after onViewCreated has bound contentScroll.
            contentScroll.scrollY = 0
        }
        return dialog
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Also reached for dialogs that the fragment manager restores after recreation, so their
        // button callbacks still come back to this fragment.
        if (childFragment is AlertDialogFragment) {
            childFragment.setListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the presenter is used on the next lines.
        DiHolder.getComponent().inject(this)
        setHasOptionsMenu(true)

        // If the fragment was not made through newInstance, the presenter gets null here.
        presenter.init(arguments?.getParcelable<PromoCodeInfoArgs>(KEY_PROMO_CODE_INFO_ARGS))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bs_coupon_info, container, false)
    }

    override fun onDestroyView() {
        // Cancels any pending image load so its callbacks cannot touch views that are being
        // destroyed.
        imageTarget?.let { picasso.cancelRequest(it) }
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onDetach() {
        // Clears every pending callback and message on this fragment's handler.
        handler.removeCallbacksAndMessages(null)
        super.onDetach()
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // The toolbar home item is consumed here and handled like a back press.
        android.R.id.home -> true.also { presenter.onBackClicked() }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Back presses go to the presenter, which produces the result.
     */
    override fun onBackClicked() = presenter.onBackClicked()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)
        couponContainer = view.findViewById(R.id.coupon_container)
        contentLayout = view.findViewById(R.id.content_layout)
        blockingView = view.findViewById(R.id.freeze_view)
        couponBackgroundImage = view.findViewById(R.id.coupon_background)
        couponDeleteButton = view.findViewById(R.id.coupon_delete)
        couponDescription = view.findViewById(R.id.coupon_description)
        enableSwitch = view.findViewById(R.id.switch_button)
        enableContainer = view.findViewById(R.id.enable_disable_container)
        couponConditionsLabel = view.findViewById(R.id.coupon_conditions_label)
        blurView = view.findViewById(R.id.blur_view)
        couponConditionsList = view.findViewById(R.id.coupon_conditions_list)
        contentScroll = view.findViewById(R.id.content_scroll)
        conditionsSeparator = view.findViewById(R.id.conditions_separator)
        enableDisableLabel = view.findViewById(R.id.enable_disable_label)
        actionButton = view.findViewById(R.id.action_button)
        switcherSeparator = view.findViewById(R.id.switcher_separator)

        couponDeleteButton.setOnClickListener {
            presenter.onDeleteClicked()
        }
        // Without LinkMovementMethod, taps on the LinkSpans in the description would not fire.
        couponDescription.movementMethod = LinkMovementMethod.getInstance()
        // The conditions list does not scroll by itself; contentScroll scrolls all the content.
        ViewCompat.setNestedScrollingEnabled(couponConditionsList, false)
        // The listener is stored so later code can remove and reinstall it around changes made in
        // code.
        enableCouponListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            presenter.onEnableChanged(isChecked)
        }.also {
            enableSwitch.setOnCheckedChangeListener(it)
        }
        enableSwitch.isDebounceChangeableEnabled = true
        clipToRoundedOutline(blurView)
        contentScroll.layoutParams = contentScroll.layoutParams.apply {
            // Fixes the scroll height to the screen height minus the 70 dp margin, e.g. 2400 - 210
            // = 2190 px at density 3.
            height = DimensionUtils.getScreenHeight(view.context) - contentMargin
        }

        // Done last, because the presenter may call view methods at once and every lateinit view
        // and the switch listener must exist by then.
        presenter.attachView(this, getSavedState())
        presenter.start()
    }

    override fun showActionButton(state: ActionButtonState) {
        actionButton.setVisibleOrInvisible(state.visible)
        // The not-visible state installs an empty click handler, replacing any handler set by an
        // earlier URL state.
        when (state) {
            is ActionButtonNotVisibleState -> actionButton.setOnClick {  }
            is ActionButtonUrlState -> {
                // This local name hides the field, which is why the button itself is reached
                // through this.actionButton.
                val actionButton = state.actionButtonInfo
                this.actionButton.title = actionButton.title
                this.actionButton.setOnClick { presenter.onActionButtonClicked(actionButton) }
            }
        }
    }

    override fun showConditions(conditions: List<PromoCodeCondition>?) {
        // A null list hides the label, list and separator and clears the list; an empty list is
        // also hidden but is still passed to the list view.
        conditions
            ?.also {
                val isNotEmpty = it.isNotEmpty()
                couponConditionsLabel.setVisible(isNotEmpty)
                val conditionsList = it.map { item ->
                    LabelValueListItem(item.title, item.value)
                }
                couponConditionsList.setTitlesWithValues(conditionsList)
                couponConditionsList.setVisible(isNotEmpty)
                conditionsSeparator.setVisible(isNotEmpty)
            }
            ?: run {
                couponConditionsLabel.setVisible(false)
                couponConditionsList.setTitlesWithValues(emptyList())
                couponConditionsList.setVisible(false)
                conditionsSeparator.setVisible(false)
            }
    }

    /**
     * Messages are ignored by this screen.
     */
    override fun showMessage(message: String) = Unit

    override fun saveState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onDialogPositive(tag: String?) {
        Timber.d("Info dialog (tag=%s) callback: POSITIVE", tag)
        // Only the delete dialog acts on a positive press; the info dialog's button only logs.
        when (tag) {
            TAG_REMOVE_COUPON_DIALOG -> presenter.onDeleteConfirmed()
        }
    }

    override fun onDialogNegative(tag: String?) {
        Timber.d("Info dialog (tag=%s) callback: NEGATIVE", tag)
        when (tag) {
            TAG_REMOVE_COUPON_DIALOG -> presenter.onDeleteCancelled()
        }
    }

    override fun onDialogBack(tag: String?) {
        Timber.d("Info dialog (tag=%s) callback: BACK", tag)
    }

    override fun onInfoDialogDismissed(tag: String?) {
        Timber.d("Info dialog (tag=%s) callback: DISMISS", tag)
        // Resetting the field means the next show has nothing left to dismiss.
        infoDialog = null
    }

    override fun openProfile(withDiscount: Boolean) {
        // When there is no host activity, the profile is not opened.
        activity?.let {
            startActivity(ProfileActivity.createIntent(it, withDiscount))
        }
    }

    override fun openUrl(url: String, title: String) {
        openCustomTab(this, url, title)
    }

    override fun openDetailsUrl(actionUrl: String) {
        // Detail links always open under the fixed details title rather than one given by the
        // caller.
        val title = resourceUtils.getString(R.string.details)
        openCustomTab(this, actionUrl, title)
    }
}
