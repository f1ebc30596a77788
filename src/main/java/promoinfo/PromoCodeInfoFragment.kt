/*
 * Shows one promo code's details in a bottom sheet, while an injected presenter decides what to
 * show by calling back through PromoCodeInfoView. onCreate injects dependencies and hands the
 * parcelable arguments to the presenter. onViewCreated wires the switch, sizes the scroll area,
 * then attaches the view and calls showEmpty, after which the presenter fills in details, switch
 * state, conditions and the header image. The header image is fetched as a bitmap with Glide and
 * passed to BlurLoader, which draws the blurred card background. Switch toggles go to
 * presenter.setButtonActive, and onDestroyView cancels the image request before detaching the
 * view.
 */
package promoinfo

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import blur.BlurLoader
import com.bumptech.glide.Glide
import com.zennomex.R
import com.zennomex.core.util.NullContextException
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.core3.DisplayUtils
import app.core3.ResourceProvider
import utils.withArgs
import coupon2.formatPromoValue
import app.binding.CouponInfoBottomSheetBinding
import app.datetime2.DatePatterns
import app.di.AppComponentHolder
import dialog.InfoDialogFragment
import feature.DialogCallback
import info.InfoItem
import javax.inject.Inject
import logging.Logger
import app.resids.BaseBottomSheetFragment
import app.device.PriceFormatter
import app.promo.PromoCodeCondition
import promocode.PromoCodeView
import regions.RegionsInteractor
import tariffs2.TariffsInteractor
import com.bumptech.glide.request.target.CustomTarget as ImageTarget
import tgf.core.promo.domain.entity.PromoCodeEntity
import app.theme2.resolveAttr
import com.bumptech.glide.request.transition.Transition as ImageTransition
import app.ui.util.setOnSingleTouch
import app.ui.util.setVisible

class PromoCodeInfoFragment : BaseBottomSheetFragment(), PromoCodeInfoView,
    DialogCallback, InfoDialogFragment.Listener {
    /**
     * Assigned in onCreateView; presenter callbacks reach it only after attachView in
     * onViewCreated, so it is set by then.
     */
    private lateinit var binding: CouponInfoBottomSheetBinding

    @Inject
    lateinit var presenter: PromoCodeView

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var priceFormat: PriceFormatter

    @Inject
    lateinit var dateFormatter: TariffsInteractor

    @Inject
    lateinit var currencyFormatter: CrossCitySettingsInteractor

    @Inject
    lateinit var citySettingsInteractor: CitySettingsInteractor

    /**
     * Whatever is queued on it is dropped in onDetach.
     */
    private val handler = Handler()
    /**
     * 14dp converted to pixels; the corner radius used by clipToRoundedOutline on blurView.
     */
    private val cornerRadius = DisplayUtils.dpToPx(14f).toFloat()
    /**
     * Kept so onDestroyView can clear the Glide request that is still pending.
     */
    private var headerImageTarget: ImageTarget<Bitmap>? = null
    /**
     * Held as a field so showPromoState can detach and reattach the same listener instance.
     */
    private lateinit var enableCouponListener: CompoundButton.OnCheckedChangeListener
    /**
     * Passes the loaded bitmap, or null when there is none, together with the placeholder id to
     * BlurLoader, which draws into couponBackground and blurView; with no context the exception is
     * recorded and nothing is drawn.
     */
    private fun loadBlurredBackground(bitmap: Bitmap?, placeholderResId: Int) {
        val context = context ?: run {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }

        val blurLoader = BlurLoader()
        blurLoader.load(context, binding.couponBackground, binding.blurView, bitmap, placeholderResId)
    }

    /**
     * Recomputes the outline from the view's current size on every getOutline call, so the rounded
     * clip follows any resize.
     */
    private fun clipToRoundedOutline(view: View) {
        with(view) {
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
                }
            }
        }
    }

    /**
     * Greys the active label and dims the switch, then replaces its touch handling: a touch calls
     * presenter.hideProgress for a future code and presenter.showError otherwise, and the lambda
     * returns true as its handled result.
     */
    private fun setPromoActive(isFuturePromoCode: Boolean) {
        val promoActiveString = SpannableString(
            resourceUtils.getString(R.string.detail_coupon_promocode_active)
        ).apply {
            // The grey span is only applied when a context exists; otherwise the label shows the
            // plain string.
            context?.let { context ->
                setSpan(
                    ForegroundColorSpan(context.resolveAttr(R.attr.cm_themed_grey_60)),
                    0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        binding.promoActiveLabel.text = promoActiveString
        binding.promoActiveLabel.alpha = 0.3F
        binding.switchButton.alpha = 0.5f
        binding.switchButton.setOnSingleTouch { _, _ ->
            if (isFuturePromoCode) {
                presenter.hideProgress()
            } else {
                presenter.showError()
            }
            true
        }
    }

    override fun showCouponConditions(couponConditions: List<PromoCodeCondition>?) {
        // A null list and an empty list both hide the label and the list; only the null branch
        // also resets the rows to empty.
        if (couponConditions != null) {
            val couponConditionsVisible = couponConditions.isNotEmpty()
            binding.couponConditionsLabel.setVisible(couponConditionsVisible)
            val infoItems = couponConditions.map { InfoItem(it.name, it.value) }
            binding.couponConditionsList.setTitlesWithValues(infoItems)
            binding.couponConditionsList.setVisible(couponConditionsVisible)
        } else {
            binding.couponConditionsLabel.setVisible(false)
            binding.couponConditionsList.setTitlesWithValues(emptyList())
            binding.couponConditionsList.setVisible(false)
        }
    }

    override fun showHeaderImage(headerImageUrl: String?, placeholderResId: Int) {
        // A null or blank URL skips Glide, and the background is drawn from the placeholder alone.
        if (!headerImageUrl.isNullOrBlank()) {
            val imageTarget = object : ImageTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: ImageTransition<in Bitmap>?) {
                    // Guards against a load that finishes after the fragment has been detached,
                    // when binding may no longer be usable.
                    if (isDetached) return
                    loadBlurredBackground(resource, placeholderResId)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    if (isDetached) return
                    loadBlurredBackground(null, placeholderResId)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // not in use
                }
            }
            // Stored before the request starts, so onDestroyView can cancel it even while it is
            // still loading.
            headerImageTarget = imageTarget

            // Without a context the method returns and loads nothing, so no background is drawn in
            // that case.
            with(context ?: return) {
                Glide.with(this).asBitmap().load(headerImageUrl).into(imageTarget)
            }
        } else {
            loadBlurredBackground(null, placeholderResId)
        }
    }

    override fun onContentLaidOut() {
        // Posting defers the work until couponContainer has been measured; read earlier, its
        // height would still be zero.
        binding.couponContainer.post { adjustContentHeight() }
    }

    override fun onDialogCancelled(dialogTag: String?) {
        Logger.debug("Info dialog (tag=%s) callback: DISMISS", dialogTag)
        // Drops the dialog reference once it has been dismissed.
        infoDialog = null
    }

    override fun onDialogBackPressed(dialogTag: String?) {
        Logger.debug("Info dialog (tag=%s) callback: BACK", dialogTag)
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun closeScreen() {
        dismiss()
    }

    override fun showFuturePromo() {
        setPromoActive(true)
    }

    override fun close() {
        presenter.close()
    }

    override fun showMessage(message: String) {}

    private var infoDialog: InfoDialogFragment? = null

    /**
     * Each child InfoDialogFragment attached here, including one the fragment manager re-creates,
     * gets this fragment as its listener.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        }
    }

    override fun showPromoState(promo: PromoCodeEntity) {
        // The listener is removed while isChecked is set from the presenter's state, so restoring
        // the state does not call setButtonActive back; it is reattached afterwards.
        binding.switchButton.setOnCheckedChangeListener(null)
        binding.switchButton.isChecked = promo.isSelected
        binding.switchButton.setOnCheckedChangeListener(enableCouponListener)
        binding.enableDisableContainer.setVisible(true)
        binding.switcherSeparator.setVisible(true)
    }

    override fun requestPromosReload() {
        // Sends an empty bundle under the "promos_reload" key to whichever fragment listens for
        // that result.
        setFragmentResult("promos_reload", Bundle())
    }

    override fun showActivePromo() {
        setPromoActive(false)
    }

    override fun showPromoDetails(promo: PromoCodeEntity) {
        with(binding.blurView) {
            // The value is formatted with the price formatter for the current region.
            setDiscount(formatPromoValue(promo.value, priceFormat, RegionsInteractor.instance.currentRegion()))
            setDescription(promo.promoName)
            // With no end date the expiry line is left unset; otherwise the date is formatted as
            // day and month in the current city's time zone.
            promo.endDate
                ?.let { DatePatterns.dayMonthFormat.format(it, citySettingsInteractor.city?.timeZone) }
                ?.let {
                    setExpiredDescription(
                        resourceUtils.getFormattedString(
                            R.string.detail_coupon_promocode_valid_to,
                            it
                        )
                    )
                }
            setCode(promo.promoNumber)
        }
        // Plain text here replaces any grey span set earlier by setPromoActive.
        binding.promoActiveLabel.text =
            resourceUtils.getString(R.string.detail_coupon_promocode_active)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, because the presenter is used on the next lines.
        AppComponentHolder.appComponent().inject(this)
        setHasOptionsMenu(true)
        // The value is null when the fragment was not created via newInstance, and that null goes
        // to the presenter unchanged.
        val couponInfoArgs =
            arguments?.getParcelable<PromoCodeInfoArgs>(
                "key_promo_code_info_args"
            )
        presenter.showPromoCodeInfo(couponInfoArgs)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // When the dialog shows, the sheet opens fully expanded, skips the collapsed state and
        // scrolls its content back to the top.
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            binding.contentScroll.scrollY = 0
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CouponInfoBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Example: with a 2000px screen and a 70dp offset of 210px at density 3, appToolbarHeight is
     * 1790; with a 1200px container and a 150px button height, marginMax is max(marginMin, 440),
     * so it never drops below the 16dp margin.
     */
    private fun adjustContentHeight() {
        with(binding) {
            val marginMin = resourceUtils.getDimension(R.dimen.margin_16dp).toInt()
            val appToolbarHeight = DisplayUtils.getScreenHeight(couponContainer.context) - screenOffset
            val marginMax = Math.max(
                marginMin,
                appToolbarHeight - couponContainer.height -
                    resourceUtils.getDimension(R.dimen.button_component_height).toInt()
            )
        }
    }

    /**
     * Forwards each toggle to the presenter, which owns the selection state.
     */
    private fun onEnableCouponChanged(buttonView: CompoundButton, isChecked: Boolean) {
        presenter.setButtonActive(isChecked)
    }

    override fun onDestroyView() {
        // Clearing the stored target cancels an unfinished load, so its callbacks do not run
        // against a destroyed view.
        headerImageTarget?.let {
            context?.let { context ->
                Glide.with(context).clear(it)
            }
        }
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onDetach() {
        // A null token removes every pending callback and message on the handler.
        handler.removeCallbacksAndMessages(null)
        super.onDetach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // The toolbar's up button closes through the presenter, the same path as close().
            android.R.id.home -> {
                presenter.close()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view) {
            ViewCompat.requestApplyInsets(this)
        }
        // Nested scrolling is turned off so the conditions list scrolls together with
        // contentScroll rather than on its own.
        ViewCompat.setNestedScrollingEnabled(binding.couponConditionsList, false)
        enableCouponListener = CompoundButton.OnCheckedChangeListener(
            this::onEnableCouponChanged
        )
        binding.switchButton.setOnCheckedChangeListener(enableCouponListener)
        binding.switchButton.isDebounceChangeableEnabled = true
        clipToRoundedOutline(binding.blurView)
        with(binding.contentScroll) {
            // The scroll area is sized to the screen height minus screenOffset; assigning
            // layoutParams back makes the view apply the new height.
            layoutParams.height = DisplayUtils.getScreenHeight(view.context) - screenOffset
            layoutParams = layoutParams
        }
        // Attaching comes after the listener and sizes are set up, so the presenter's first
        // callbacks find the view fully wired.
        presenter.attachView(this, savedPresenterState)
        presenter.showEmpty()
    }

    companion object {
        /**
         * Stores the arguments under the key that onCreate reads back.
         */
        fun newInstance(couponInfoArgs: PromoCodeInfoArgs) =
            PromoCodeInfoFragment().withArgs {
                putParcelable("key_promo_code_info_args", couponInfoArgs)
            }

        /**
         * 70dp in pixels, computed once and subtracted from the screen height for the scroll area
         * and the content-height calculation.
         */
        private val screenOffset = DisplayUtils.dpToPx(70f).toInt()
    }
}
