/*
 * Shows the details of one promo code in a bottom sheet dialog, with the presenter deciding what
 * to display and calling back through the CouponInfoView methods. onCreate injects dependencies
 * and hands the parcelable arguments to the presenter. onViewCreated wires the activation switch,
 * sizes the scroll area, and only then attaches the presenter and asks it to render. The header
 * image is loaded with Glide into a target kept in a field, so onDestroyView can clear it before
 * detaching the presenter. Switch changes, the toolbar home item and back presses go to the
 * presenter, and a promo list reload is signalled as a fragment result under KEY_PROMOS_RELOAD.
 */
package coupon.info

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.CompoundButton
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult

import app.binding.CouponInfoBinding
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.core.mvp.BaseBottomSheetDialog
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.core.resources.ScreenUtils
import app.core.resources.withArgs
import app.core.view.setOnSingleTouch
import app.core.view.setVisibleState
import app.datetime.PatternFormats
import app.di.AppComponentHolder
import app.ui.blur.BlurImageLoader
import app.ui.theme.ThemeAttrs

import tariffs2.TariffsInteractor

import com.bumptech.glide.Glide
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics

import coupon2.formatPromoValue

import dialog.InfoDialogFragment

import com.bumptech.glide.request.target.CustomTarget as ImageTarget

import info.InfoItem

import javax.inject.Inject

import kotlin.math.max

import logging.Logger

import backpress.BackPressHandler

import coupon.info.presenter.CouponInfoPresenter

import regions.RegionsInteractor

import tgf.core.promo.domain.entity.PromoCodeEntity

import com.bumptech.glide.request.transition.Transition as ImageTransition

import ui.CouponCondition

/** Экран детальной информации о промокоде. */
class CouponInfoFragment : BaseBottomSheetDialog(), CouponInfoView, BackPressHandler, InfoDialogFragment.Listener {

    /**
     * Corner radius in pixels for the outline that applyRoundedOutline gives blurView, converted
     * from 14 dp once, when the fragment is constructed.
     */
    private val cornerRadius = ScreenUtils.dpToPx(14f).toFloat()

    /**
     * Anything still queued on this handler is removed in onDetach.
     */
    private val handler = Handler()

    /**
     * Kept so onDestroyView can cancel the request through Glide.clear; it is replaced each time
     * loadHeaderImage gets a non-blank URL.
     */
    private var headerImageTarget: ImageTarget<Bitmap>? = null

    /**
     * Reset to null when an info dialog reports that it was dismissed.
     */
    private var infoDialog: InfoDialogFragment? = null

    /**
     * Created once in onViewCreated and kept, so updateSwitchChecked can remove it and restore the
     * same instance; reading it before onViewCreated throws.
     */
    private lateinit var enableCouponListener: CompoundButton.OnCheckedChangeListener

    /**
     * Set in onCreateView, and read by the view methods and the companion helpers, so those must
     * not run before onCreateView.
     */
    private lateinit var binding: CouponInfoBinding

    @Inject
    lateinit var presenter: CouponInfoPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var priceFormat: PriceFormatter

    @Inject
    lateinit var promoDependency: TariffsInteractor

    @Inject
    lateinit var cityProvider: CrossCitySettingsInteractor

    @Inject
    lateinit var citySettingsInteractor: CitySettingsInteractor

    /**
     * Registers this fragment as the listener of each InfoDialogFragment child as it attaches,
     * including one the FragmentManager re-attaches after recreation, so its callbacks reach
     * onDialogDismissed and onDialogCancelled.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the next lines, because presenter is lateinit and reading it
        // earlier throws.
        AppComponentHolder.getCouponsInjector().injectCouponInfoFragment(this)

        setHasOptionsMenu(true)

        // Reads the key that newInstance writes through putArgs; with no arguments, null is
        // passed.
        presenter.initArgs(arguments?.getParcelable(KEY_PROMO_CODE_INFO_ARGS))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs once the window is shown, when the bottom sheet container exists and can be found
        // and expanded.
        dialog.setOnShowListener {
            expandBottomSheet(dialog, this@CouponInfoFragment, it)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CouponInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        val target = headerImageTarget
        if (target != null) {
            val context = context
            // With no context the request is left uncleared.
            if (context != null) {
                Glide.with(context).clear(target)
            }
        }
        // Detached before super so the presenter no longer calls view methods once this view is
        // being torn down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onDetach() {
        // A null token removes every callback and message queued on this handler.
        handler.removeCallbacksAndMessages(null)
        super.onDetach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home item counts as a close request; closing itself happens only if the
            // presenter calls closeDialog.
            android.R.id.home -> {
                presenter.onCloseClick()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // With nested scrolling off, the conditions list does not scroll by itself, and the outer
        // scrollView moves the whole content.
        ViewCompat.setNestedScrollingEnabled(binding.couponConditionsList, false)

        enableCouponListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            presenter.onActiveChanged(isChecked)
        }
        binding.switchButton.setOnCheckedChangeListener(enableCouponListener)
        binding.switchButton.setDebounceChangeableEnabled(true)

        applyRoundedOutline(binding.blurView)

        val layoutParams: ViewGroup.LayoutParams = binding.scrollView.layoutParams
        // Scroll height is the screen height minus sheetTopOffset; a 2000 px screen with a 210 px
        // offset gives 1790 px.
        layoutParams.height = ScreenUtils.getScreenHeight(view.context) - sheetTopOffset
        binding.scrollView.layoutParams = layoutParams

        // Attach and render come last, because rendering calls view methods that need binding and
        // enableCouponListener; savedPresenterState is inherited from BaseBottomSheetDialog.
        presenter.attachView(this, savedPresenterState)
        presenter.render()
    }

    override fun loadHeaderImage(headerImageUrl: String?, @DrawableRes placeHolderResId: Int) {
        // A null, empty or whitespace-only URL skips Glide and goes straight to the placeholder.
        if (!headerImageUrl.isNullOrBlank()) {
            val target = object : ImageTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: ImageTransition<in Bitmap>?) {
                    // A result that arrives after the fragment is detached from its activity is
                    // dropped instead of being bound.
                    if (isDetached) return
                    applyHeaderBitmap(resource, placeHolderResId)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    if (isDetached) return
                    // A failed load falls back to the placeholder by passing a null bitmap.
                    applyHeaderBitmap(null, placeHolderResId)
                }

                // Nothing is released here because the target never stores the bitmap it received.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            }
            headerImageTarget = target
            val context = context
            // Without a context the target is still stored, but no load starts.
            if (context != null) {
                Glide.with(context)
                        .asBitmap()
                        .load(headerImageUrl)
                        .into(target)
            }
        } else {
            applyHeaderBitmap(null, placeHolderResId)
        }
    }

    override fun updateSwitchChecked(promo: PromoCodeEntity) {
        // Detach the listener while setting the state in code, so this update does not call
        // presenter.onActiveChanged back.
        binding.switchButton.setOnCheckedChangeListener(null)
        binding.switchButton.setChecked(promo.isSelected)
        binding.switchButton.setOnCheckedChangeListener(enableCouponListener)
        // The switch row and its separator are shown only here; showPromoDetails does not change
        // their visibility.
        binding.enableDisableContainer.setVisibleState(true)
        binding.switcherSeparator.setVisibleState(true)
    }

    override fun showFuturePromoCode() {
        // Future and active codes get the same greyed look; the flag only picks which presenter
        // method a touch calls.
        bindSwitchState(true)
    }

    override fun showActivePromoCode() {
        bindSwitchState(false)
    }

    override fun showPromoDetails(promo: PromoCodeEntity) {
        // The discount is formatted for the current city id held by RegionsInteractor.
        binding.blurView.setDiscount(promo.value.formatPromoValue(priceFormat, RegionsInteractor.cityId))
        binding.blurView.setDescription(promo.name)

        val activeTo = promo.endDate
        // With no end date the expiry line is not set, so blurView keeps whatever it showed
        // before.
        val expireTimeFormatted = activeTo?.let {
            // Formatted in the city's time zone; when getCityInfo returns null, a null time zone
            // is passed to format.
            PatternFormats.dayMonthPattern.format(it, citySettingsInteractor.getCityInfo()?.timeZone)
        }

        if (expireTimeFormatted != null) {
            binding.blurView.setExpiredDescription(resourceUtils.getFormattedString(R.string.detail_coupon_promocode_valid_to, expireTimeFormatted))
        }
        binding.blurView.setCode(promo.number)
        binding.activeText.text = resourceUtils.getString2(R.string.detail_coupon_promocode_active)
    }

    override fun showCouponConditions(couponConditions: MutableList<CouponCondition>?) {
        if (couponConditions != null) {
            // A non-null but empty list hides the label and the list and still sets an empty item
            // list.
            val areConditionsVisible = couponConditions.isNotEmpty()
            binding.couponConditionsLabel.setVisibleState(areConditionsVisible)
            binding.couponConditionsList.setTitlesWithValues(couponConditions.map {
                InfoItem(it.title, it.description)
            })
            binding.couponConditionsList.setVisibleState(areConditionsVisible)
        } else {
            binding.couponConditionsLabel.setVisibleState(false)
            binding.couponConditionsList.setTitlesWithValues(emptyList())
            binding.couponConditionsList.setVisibleState(false)
        }
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        // The presenter writes its own state into the bundle the base dialog supplies.
        presenter.saveState(savedState)
    }

    override fun adjustLayout() {
        // Posted so it runs after the pending layout pass, when buttons has its measured height
        // instead of 0.
        binding.buttons.post {
            applyBottomSpacing(this)
        }
    }

    override fun notifyPromosReload() {
        // The bundle is empty; the key alone is the signal to whoever listens for
        // KEY_PROMOS_RELOAD.
        setFragmentResult(KEY_PROMOS_RELOAD, Bundle())
    }

    override fun closeDialog() {
        dismiss()
    }

    override fun onBackPressed() {
        presenter.onCloseClick()
    }

    /**
     * The loaded, failed and no-URL cases all end here; a null bitmap makes BlurImageLoader work
     * from the placeholder resource.
     */
    private fun applyHeaderBitmap(bitmap: Bitmap?, @DrawableRes placeHolderResId: Int) {
        val context = context
        if (context == null) {
            // A missing context is sent to Crashlytics as a non-fatal report, and the header stays
            // unchanged.
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        BlurImageLoader().bindBlur(
                context,
                binding.couponBackground,
                binding.blurView,
                bitmap,
                placeHolderResId
        )
    }

    private fun applyRoundedOutline(view: View) {
        // With clipToOutline, blurView and its children are drawn inside the rounded rectangle
        // from the provider below.
        view.clipToOutline = true
        view.outlineProvider = object : ViewOutlineProvider() {

            override fun getOutline(view: View, outline: Outline) {
                // Uses the view's current width and height each time the outline is queried, so it
                // follows size changes.
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
    }

    private fun bindSwitchState(isFuturePromoCode: Boolean) {
        // Shows the same text as showPromoDetails, but greyed by a span and reduced alpha.
        val disabledText = resourceUtils.getString2(R.string.detail_coupon_promocode_active)
        val spannable = SpannableString(disabledText)

        val context = context
        if (context != null) {
            val color = ThemeAttrs.getThemeAttrForContext(context, R.attr.cm_themed_grey_60)
            // The span covers every character from 0 to length; with no context the color is
            // skipped but the alpha below still applies.
            spannable.setSpan(ForegroundColorSpan(color), 0, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        binding.activeText.text = spannable
        binding.activeText.alpha = DISABLED_ALPHA
        binding.switchButton.alpha = DISABLED_CHECKBOX_ALPHA

        // Future codes lead to a toast request, and others to validation through the presenter;
        // the handler returns true.
        binding.switchButton.setOnSingleTouch { _, _ ->
            if (isFuturePromoCode) {
                presenter.showFuturePromocodeToast()
            } else {
                presenter.validatePromoCode()
            }
            true
        }
    }

    override fun showMessage(message: String) {
    }

    override fun onDialogDismissed(dialogTag: String?) {
        // Both callbacks are logged, but only a dismissal clears infoDialog.
        Logger.instance.log("Info dialog (tag=%s) callback: DISMISS", dialogTag)
        infoDialog = null
    }

    override fun onDialogCancelled(dialogTag: String?) {
        Logger.instance.log("Info dialog (tag=%s) callback: BACK", dialogTag)
    }

    companion object {

        /**
         * Shared by putArgs, which writes it, and onCreate, which reads it back.
         */
        private const val KEY_PROMO_CODE_INFO_ARGS = "key_promo_code_info_args"

        /**
         * Public so the receiving side can register a result listener with the same key.
         */
        const val KEY_PROMOS_RELOAD = "promos_reload"

        /**
         * 70 dp gap left above the sheet, used both for the scroll view height and in
         * applyBottomSpacing.
         */
        private val sheetTopOffset = ScreenUtils.dpToPx(70f)

        /**
         * Alpha values bindSwitchState applies to the active text and the switch.
         */
        private const val DISABLED_ALPHA = 0.3f
        private const val DISABLED_CHECKBOX_ALPHA = 0.5f

        fun newInstance(couponInfoArgs: PromoCodeInfoArgs): CouponInfoFragment {
            // withArgs supplies the argument Bundle as the receiver, and putArgs stores the
            // parcelable in it.
            return CouponInfoFragment().withArgs {
                putArgs(couponInfoArgs, this)
            }
        }

        /**
         * A companion function, so it takes the fragment explicitly to reach its binding.
         */
        private fun expandBottomSheet(dialog: Dialog, fragment: CouponInfoFragment, dialogInterface: DialogInterface) {
            // Looks up the Material bottom sheet container; if it is missing or not a FrameLayout,
            // expansion is skipped, but the scroll is still reset.
            val bottomSheetDialog = dialog.findViewById<View>(R.id.design_bottom_sheet)
            val bottomSheet = bottomSheetDialog as? FrameLayout

            if (bottomSheet != null) {
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                // skipCollapsed with STATE_EXPANDED opens the sheet at full height, and dragging
                // it down hides it instead of stopping halfway.
                bottomSheetBehavior.skipCollapsed = true
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            // Resets the content to the top each time the dialog is shown.
            fragment.binding.scrollView.scrollY = 0
        }

        private fun applyBottomSpacing(fragment: CouponInfoFragment) {
            // The candidate spacing is the larger of a 16 dp margin and the space left after the
            // offset, the buttons and one button height; for example 2000 - 210 - 300 - 150 = 1340
            // px.
            val normalBottomSpace = fragment.resourceUtils.getDimension2(R.dimen.margin_16dp).toInt()

            val screenHeight = ScreenUtils.getScreenHeight(fragment.binding.buttons.context)
            val minScrollOffset = screenHeight - sheetTopOffset

            // The computed spacing is not applied to the layout.
            val bottomSpace =
                    max(
                            normalBottomSpace,
                            minScrollOffset -
                                    fragment.binding.buttons.height -
                                    fragment.resourceUtils.getDimension2(R.dimen.button_component_height).toInt()
                    )
        }

        private fun putArgs(promoCodeInfoArgs: PromoCodeInfoArgs, bundle: Bundle) {
            // Stored under KEY_PROMO_CODE_INFO_ARGS so onCreate can read it back with
            // getParcelable.
            bundle.putParcelable(KEY_PROMO_CODE_INFO_ARGS, promoCodeInfoArgs)
        }
    }
}
