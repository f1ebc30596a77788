/*
 * Drives the loyalty program profile screen. On attach it subscribes to the loyalty profile,
 * client info, a boost-level campaign and promo bonuses, and renders each result into the view on
 * the main thread. The profile and client info are cached in fields so that name editing, rules
 * and a one-time profile-shown analytics event can use them, and that event fires only after both
 * have arrived. Cashback and privilege bubbles get a percentage animation only when its URL
 * differs from the one the interactor stored as shown, and clicks store that URL so it is not
 * offered again. Avatars from the gallery or camera are decoded, scaled to 128 px wide, encoded
 * and uploaded through one timed Rx chain. The animation state and the pending privilege tooltip
 * flag are kept across view recreation by the saver class.
 */
package com.zennomex.presentation.profile.profileloyaltyprogram.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import com.zennomex.R
import com.zennomex.account.domain.interactor.ClientInteractor
import com.zennomex.client.domain.entity.CmFullClientInfo
import com.zennomex.core.ui.BasePresenter
import com.zennomex.core.ui.ErrorMessageHost
import com.zennomex.core.util.AppScheduler
import utils.DialogUtils
import app.core.resources.ResourceProvider
import com.zennomex.core.util.permission.analytics.PermissionSource
import com.zennomex.core.util.permission.analytics.PermissionType
import rx.subscribeCompletable
import rx.subscribeMaybe
import rx.subscribeObservable
import rx.subscribeSingle
import app.image.ImageLoader
import errorlog.ErrorLogger
import com.zennomex.feature.loyaltyprogram.analytics.LoyaltyProgramAnalytics
import com.zennomex.feature.loyaltyprogram.analytics.LoyaltyProgramPermissionAnalytics
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.AttachmentIcon
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.AttachmentTextElement
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.ClientLevel
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.ClientPrivileges
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.ClientProgress
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.LoyaltyProgramProfile
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.LoyaltyProgramProfileTooltipInfo
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.PercentageAnimationInfo
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.PrivilegeType
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.ProgramRules
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.TooltipType
import com.zennomex.feature.loyaltyprogram.ui.view.profile.LoyaltyProgramProfileAnimationState
import com.zennomex.feature.loyaltyprogram.ui.view.profile.LoyaltyProgramProfileTooltipViewInfo
import com.zennomex.feature.loyaltyprogram.ui.view.profile.PercentageAnimationViewInfo
import com.zennomex.feature.loyaltyprogram.ui.view.profile.privileges.ProfilePrivilegesItem
import com.zennomex.feature.loyaltyprogram.ui.view.profile.privileges.ProfilePrivilegesWithIconViewItem
import com.zennomex.feature.loyaltyprogram.ui.view.profile.privileges.ProfilePrivilegesWithTextViewItem
import com.zennomex.feature.loyaltyprogram.ui.view.profile.progressionbubbles.ProfileProgressBubblesCommonViewItem
import com.zennomex.feature.loyaltyprogram.ui.view.profile.progressionbubbles.ProfileProgressBubblesLevelViewItem
import com.zennomex.feature.marketingcampaigns.api.entity.MarketingCampaignType
import com.zennomex.feature.marketingcampaigns.domain.entity.BoostLevelLoyaltyCampaign
import com.zennomex.features.campaigns.interactor.MarketingCampaignsInteractor
import com.zennomex.features.loyalty.interactor.LoyaltyProgramInteractor
import com.zennomex.features.loyalty.navigation.router.LoyaltyProgramRouter
import logging.Logger
import app.analytics.EventSource
import com.zennomex.logging.analytics.event.EventTarget
import com.zennomex.presentation.profile.loyalty.view.LoyaltyProgramProfileView
import com.zennomex.promo.interactor.PromoInteractor
import com.zennomex.storage.prefs.auth.AuthPrefs
import com.zennomex.utils.AppUtils
import com.evernote.android.state.State
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Callbacks outside onViewAttached reach the view through view?., so they do nothing when no view
 * is attached.
 */
internal class LoyaltyProgramProfilePresenterImpl(private val router: LoyaltyProgramRouter, private val clientInteractor: ClientInteractor, private val loyaltyProgramInteractor: LoyaltyProgramInteractor, private val appScheduler: AppScheduler, private val resourceUtils: ResourceProvider, private val appUtils: AppUtils, private val uiUtils: DialogUtils, private val loyaltyProgramPermissionAnalytics: LoyaltyProgramPermissionAnalytics, private val loyaltyProgramAnalytics: LoyaltyProgramAnalytics, private val errorLogger: ErrorLogger, private val logger: Logger, private val marketingCampaignsInteractor: MarketingCampaignsInteractor, private val promoInteractor: PromoInteractor, private val authPrefs: AuthPrefs) : BasePresenter<LoyaltyProgramProfileView>(), LoyaltyProgramProfilePresenter {

    /**
     * Holds the last non-null profile from observeProfile. onRulesClick and sendAnalytics read it.
     */
    private var loyaltyProgramProfile: LoyaltyProgramProfile? = null
    /**
     * Holds the latest client info. onProfileNameClick passes its name to the name editor, and
     * sendAnalytics needs it.
     */
    private var clientInfo: CmFullClientInfo? = null

    /**
     * Set once the profile-shown event has been sent. It is not saved in state, so a new presenter
     * instance sends the event again.
     */
    @Volatile
    private var analyticsSent = false

    /**
     * Marks a pending extra cashback privilege tooltip. onViewResumed shows the tooltip on every
     * resume until onTooltipShown with PRIVILEGES or resetTooltipFlag clears the flag.
     */
    @State
    internal var isNeedShowExtraCashbackTooltip = false

    /**
     * Starts out disposed, so the first scheduleTooltipHide can dispose it without a null check.
     */
    private var delayDisposable: Disposable = Disposables.disposed()

    /**
     * Starts as needing no extra cashback animation and not processed. updateAnimationState marks
     * it processed on the first profile.
     */
    @State
    internal var animationState = LoyaltyProgramProfileAnimationState(isNeedPlayExtraCashbackAnimation = false, isProcessed = false)

    /**
     * Starts four independent subscriptions, each running on io and delivering on the main thread.
     * Errors are only logged, except for client info, which also changes the avatar area.
     */
    override fun onViewAttached(view: LoyaltyProgramProfileView, savedInstanceState: Bundle?) {
        super.onViewAttached(view, savedInstanceState)

        // Each emission wraps the profile, and applyProfile ignores a null value.
        addDisposable(loyaltyProgramInteractor.observeProfile()
                .observeOn(appScheduler.mainThread())
                .subscribeOn(appScheduler.io())
                .subscribeObservable({ progressResult ->
                    applyProfile(progressResult.value)
                }, { Timber.e(it) }))

        addDisposable(clientInteractor.observeClientInfo()
                .observeOn(appScheduler.mainThread())
                .subscribeOn(appScheduler.io())
                .subscribeObservable({
                    applyClientInfo(it)
                }, {
                    // On failure the default avatar is shown and the add-photo control is hidden.
                    Timber.e(it)
                    showDefaultAvatar()
                    view.setAddPhotoVisibility(false)
                }))

        addDisposable(marketingCampaignsInteractor.getCampaign(MarketingCampaignType.BOOST_LOYALTY_LEVEL_CAMPAIGN.codeName)
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.mainThread())
                .subscribeMaybe({
                    // Only a BoostLevelLoyaltyCampaign fills in the boost rules and shows the
                    // section. Any other campaign type, or an empty Maybe, leaves the section as
                    // it is.
                    when (it) {
                        is BoostLevelLoyaltyCampaign -> {
                            view.setBoostLoyaltyRules(it.profileRulesTitle, it.profileRulesUrl)
                            view.setBoostLoyaltyVisibility(true)
                        }
                    }
                }, {
                    Timber.e(it)
                }))

        addDisposable(promoInteractor.getBonuses()
                .observeOn(appScheduler.mainThread())
                .subscribeOn(appScheduler.io())
                .subscribeSingle({ bonuses ->
                    val authToken = authPrefs.getAuthToken()

                    // A null or blank token skips opening bonuses. Otherwise the token goes in the
                    // CM-Auth-Token header of the bonuses page request.
                    if (authToken.isNullOrBlank()) {
                        Timber.w("skip bonuses actions because authToken is not declared")
                    } else {
                        val token = authToken!!
                        val httpHeaders = hashMapOf("CM-Auth-Token" to token)
                        view.openBonuses(bonuses.url, httpHeaders)
                    }
                }, {
                    Timber.e(it)
                }))
    }

    override fun onProfileSettingsClick() {
        router.openProfileSettings()
        view?.closePopup()
    }

    override fun onBackClick() {
        router.exit()
    }

    override fun onHelpClick() {
        appUtils.openSupport()
    }

    override fun onProfileNameClick() {
        router.openNameEditor(clientInfo?.name)
        view?.closePopup()
    }

    override fun onRulesClick() {
        loyaltyProgramAnalytics.trackRulesClick()
        // The click is always tracked, but the rules appear only once a profile with rules has
        // arrived.
        loyaltyProgramProfile?.rules?.let { rules ->
            view?.showRules(rules.title, text = rules.text)
        }
    }

    override fun onGalleryResult(data: Intent) {
        // Without a content URI the gallery error is shown with the support contact, and nothing
        // is uploaded.
        val contentUri = data.data ?: run {
            (view as? ErrorMessageHost)?.showError(resourceUtils.getFormattedString(R.string.fail_gallery_image, appUtils.getSupportContact()))
            return
        }

        view?.setAvatarProgressVisibility(true)
        // The URI is decoded to a correctly oriented bitmap of profile_avatar_size, then scaled by
        // prepareImage, then uploaded. The progress indicator stays visible until the upload
        // succeeds or fails.
        getUserAvatar(contentUri)
                .flatMap { prepareImage(it) }
                .let { uploadAvatar(it) }
    }

    override fun onCameraResult(data: Intent) {
        // Missing extras end the call silently. A missing or non-Bitmap data extra shows the
        // camera error instead.
        val extras = data.extras ?: return
        val imageBitmap = extras.get("data") as? Bitmap ?: run {
            (view as? ErrorMessageHost)?.showError(resourceUtils.getFormattedString(R.string.fail_camera_image, appUtils.getSupportContact()))
            return
        }

        view?.setAvatarProgressVisibility(true)
        prepareImage(imageBitmap).let { uploadAvatar(it) }
    }

    override fun onCashbackAnimationFinished(isFinished: Boolean) {
        // Finishing the cashback animation starts the privilege animation, so the two play one
        // after the other.
        if (!isFinished) return

        view?.playPrivilegeAnimation()
    }

    override fun onAnimationPlayRequested(isProfileScreen: Boolean) {
        if (!isProfileScreen) return

        view?.playBubbleAnimation()
    }

    override fun onViewResumed() {
        // Both the pending animation and the pending tooltip are replayed on each resume until
        // their state is cleared.
        if (animationState.shouldPlayExtraCashbackAnimation()) {
            view?.playExtraCashbackAnimation()
        }

        if (isNeedShowExtraCashbackTooltip) {
            view?.showExtraCashbackPrivilegeTooltip()
        }
    }

    override fun onTooltipShown(tooltipViewInfo: LoyaltyProgramProfileTooltipViewInfo) {
        view?.closeTooltip(tooltipViewInfo)
        // Only the privileges tooltip clears the pending flag. Other tooltips are just closed.
        if (tooltipViewInfo == LoyaltyProgramProfileTooltipViewInfo.PRIVILEGES) {
            isNeedShowExtraCashbackTooltip = false
        }
    }

    override fun onInfoDismissed() {
        view?.closeInfo()
    }

    override fun onInfoClosed() {
        view?.closeInfo()
    }

    override fun onBubbleClick(item: ProfileProgressBubblesCommonViewItem) {
        // Storing the URL makes showCashback build the bubble without an animation for that URL on
        // later profiles.
        item.percentageAnimationViewInfo?.let { percentageAnimationInfo ->
            percentageAnimationInfo.animationInfo.url?.let { url ->
                loyaltyProgramInteractor.saveShownCashbackAnimation(url)
            }
        }
    }

    override fun onPrivilegeClick(item: ProfilePrivilegesWithTextViewItem) {
        item.animationViewInfo?.let { percentageAnimationInfo ->
            percentageAnimationInfo.animationInfo.url?.let { url ->
                animationState = LoyaltyProgramProfileAnimationState(false, true)
                loyaltyProgramInteractor.saveShownPrivilegeAnimation(url)
            }
        }
    }

    override fun trackPermission(source: PermissionSource, type: PermissionType) {
        loyaltyProgramPermissionAnalytics.trackPermission(source, type)
    }

    override fun trackPermissionResult(source: PermissionSource, type: PermissionType, isGranted: Boolean) {
        loyaltyProgramPermissionAnalytics.trackPermissionResult(source, type, isGranted)
    }

    override fun shouldShowExtraCashbackTooltip(): Boolean {
        return isNeedShowExtraCashbackTooltip
    }

    override fun shouldPlayAnimation(): Boolean {
        return animationState.shouldPlayExtraCashbackAnimation()
    }

    override fun resetTooltipFlag() {
        isNeedShowExtraCashbackTooltip = false
    }

    private fun getUserAvatar(photoData: Uri): Single<Bitmap> {
        // Decoding happens inside Single.create, so it runs on the scheduler that uploadAvatar
        // subscribes on. A null bitmap becomes an error that is logged here and then reaches
        // uploadAvatar's error branch.
        return Single.create<Bitmap> { emitter ->
            val bitmap = uiUtils.getCorrectlyOrientedBitmap(photoData,
                    resourceUtils.getDimension(R.dimen.profile_avatar_size).toInt())

            if (bitmap != null) {
                emitter.onSuccess(bitmap)
                return@create
            }

            emitter.onError(Exception("Fail to get correctly oriented bitmap"))
        }.doOnError {
            errorLogger.logError(it)
            logger.logEvent("avatar_rotation_invalid_attempt", EventSource.APP, null, EventTarget.ALL)
        }
    }

    private fun prepareImage(photo: Bitmap): Single<Bitmap> {
        return Single.fromCallable {
            val matrix = Matrix()
            // Gives the height that keeps the aspect ratio at a 128 px width, rounded. For
            // example, a 400x300 photo gives rint(128*300/400) = 96, so the target rect is 128x96.
            val scale = Math.rint((AVATAR_SIZE * photo.height.toFloat() / photo.width.toFloat()).toDouble()).toFloat()
            val src = RectF(0f, 0f, photo.width.toFloat(), photo.height.toFloat())
            val dst = RectF(0f, 0f, AVATAR_SIZE, scale)
            // The target rect already has the photo's aspect ratio, so CENTER scales uniformly, by
            // 0.32 in the 400x300 example.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)

            // With filter set to true the downscale is smoothed. The result is a new bitmap of the
            // size the matrix maps to.
            Bitmap.createBitmap(photo, 0, 0, photo.width, photo.height, matrix, true)
        }
    }

    private fun uploadAvatar(photoSingle: Single<Bitmap>) {
        // The whole chain, which covers decode, scale, encode and the network update, shares a
        // single 30 s timeout. A timeout reaches the error branch and shows the profile update
        // error.
        addDisposable(photoSingle
                .map { ImageLoader.bitmapToString(it) }
                .flatMap { clientInteractor.updateProfile(null, null, it, null, false) }
                .timeout(LOYALTY_PROGRAM_PROFILE_UPLOAD_AVATAR_TIMEOUT, TimeUnit.MILLISECONDS)
                .observeOn(appScheduler.mainThread())
                .subscribeOn(appScheduler.io())
                .subscribeSingle({
                    // updateProfile reports an unsuccessful update as false, and that is shown
                    // like an error.
                    if (it) {
                        view?.setAvatarProgressVisibility(false)
                    } else {
                        showUpdateProfileError()
                    }
                }, {
                    Timber.e(it)
                    showUpdateProfileError()
                }))
    }

    private fun showUpdateProfileError() {
        // The progress indicator is hidden before the message appears, so the avatar never stays
        // in the loading state.
        view?.setAvatarProgressVisibility(false)
        (view as? ErrorMessageHost)?.showError(resourceUtils.getFormattedString(R.string.fail_update_profile, appUtils.getSupportContact()))
    }

    override fun onFastLevelInfoClick(url: String, title: String) {
        // The page opens and the event is logged only when a view is attached.
        view?.let {
            it.openWebPage(url, title)

            logger.trackEvent("Fast Level Gain - Open info", hashMapOf(
                    "from" to "loyalty_program_profile"
            ))
        }
    }

    private fun applyClientInfo(clientInfo: CmFullClientInfo) {
        this.clientInfo = clientInfo

        val name: String? = clientInfo.name

        // A null or blank name shows the empty-name placeholder in place of the name.
        if (name.isNullOrBlank()) {
            view?.setNameVisibility(false)
            view?.setEmptyNameVisibility(true)
        } else {
            view?.setName(name!!)
            view?.setNameVisibility(true)
            view?.setEmptyNameVisibility(false)
        }

        showAvatar(photoLink = clientInfo.photoLink)

        // Client info can arrive before or after the profile. Both apply methods call
        // sendAnalytics, so whichever arrives second sends the event.
        sendAnalytics()
    }

    private fun sendAnalytics() {
        // The event needs both cached values and fires at most once per presenter. Its first
        // argument is true when there is no photo, and its second is true when a name exists.
        val clientInfo = clientInfo ?: return
        val loyaltyProgramProfile = loyaltyProgramProfile ?: return
        if (analyticsSent) return
        analyticsSent = true

        val photoLink = clientInfo.photoLink
        val name = clientInfo.name
        loyaltyProgramAnalytics.trackProfileShown(photoLink.isNullOrBlank(), !name.isNullOrBlank(), loyaltyProgramProfile)
    }

    private fun applyProfile(loyaltyProgramProfile: LoyaltyProgramProfile?) {
        if (loyaltyProgramProfile == null) return

        this.loyaltyProgramProfile = loyaltyProgramProfile

        // Every emission re-renders the whole screen, including privileges, animation state and
        // tooltips.
        showLevelInfo(loyaltyProgramProfile)
        showProgress(loyaltyProgramProfile.progress)
        showProgramRules(loyaltyProgramProfile.rules)
        showPrivileges(loyaltyProgramProfile.level)
        showTooltipIfNeeded(loyaltyProgramProfile.tooltipInfo, loyaltyProgramProfile.level)
        view?.setProgressSegments(progressSegments = loyaltyProgramProfile.progress.segments)

        sendAnalytics()
    }

    private fun showAvatar(photoLink: String?) {
        // Without a photo link the default avatar is shown and adding a photo is offered. With a
        // link, that control is hidden and the image is loaded.
        if (photoLink.isNullOrBlank()) {
            view?.setAddPhotoVisibility(true)
            showDefaultAvatar()
        } else {
            view?.setAddPhotoVisibility(false)
            view?.loadAvatar(photoUrl = photoLink!!)
        }
    }

    private fun showDefaultAvatar() {
        view?.setAvatarImage(R.drawable.ic_profile_avatar_default)
    }

    private fun showLevelInfo(loyaltyProgramProfile: LoyaltyProgramProfile) {
        showLevel(loyaltyProgramProfile.level)
        showCashback(loyaltyProgramProfile.level)
        showCitybonusBalance(loyaltyProgramProfile.citybonusBalance)

        view?.setLevelInfoVisibility(visible = true)
    }

    private fun showLevel(clientLevel: ClientLevel) {
        view?.setLevel(
                ProfileProgressBubblesLevelViewItem(clientLevel.title, clientLevel.currentLevelTitle, clientLevel.nextLevelTitle, clientLevel.currentPoints, clientLevel.nextLevelPoints)
        )
        view?.setLevelVisibility(isVisible = true)
    }

    private fun showCashback(level: ClientLevel) {
        // The cashback bubble appears only for a positive cashback. For example, cashback 5 is
        // shown as 5 followed by the percentage string.
        val cashbackFilled = hasLevelProgress(level)

        if (cashbackFilled) {
            val percentage = resourceUtils.getString(R.string.percentage)
            val cashbackValue = level.cashback.toString() + percentage
            val url = level.cashbackAnimationInfo?.url
            val savedUrl = loyaltyProgramInteractor.getShownCashbackAnimation()
            // The animation is attached only when the level has an animation URL that differs from
            // the one stored as shown. The same URL, or no URL, gives a plain bubble.
            val percentageAnimationInfo = if (url != null && url != savedUrl) {
                createPercentageViewInfo(level.cashbackAnimationInfo, percentage, cashbackValue)
            } else {
                null
            }

            if (cashbackFilled) {
                view?.setCashback(ProfileProgressBubblesCommonViewItem(cashbackValue, percentageAnimationInfo))
            } else {
                view?.setCashback(ProfileProgressBubblesCommonViewItem(cashbackValue))
            }
        }

        view?.setCashbackVisibility(isVisible = cashbackFilled)
    }

    private fun hasLevelProgress(level: ClientLevel): Boolean {
        return level.cashback > 0
    }

    private fun showCitybonusBalance(citybonusBalance: Int) {
        // A balance of 0 is still shown as 0. Only a negative balance, such as -1, hides the
        // bubble.
        val isVisible = citybonusBalance >= 0

        if (isVisible) {
            val citybonusBalanceValue = citybonusBalance.toString()
            view?.setCitybonusBalance(ProfileProgressBubblesCommonViewItem(citybonusBalanceValue))
        }

        view?.setCitybonusBalanceVisibility(isVisible)
    }

    private fun showPrivileges(clientLevel: ClientLevel) {
        val items = buildPrivilegeItems(clientLevel)
        // The animation state is derived from the built items before they reach the view.
        updateAnimationState(items)

        // An empty list hides both the privileges and their header, though the title is still set.
        val isEmpty = items.isEmpty()

        view?.setPrivilegesTitle(title = clientLevel.privileges.title)
        view?.setPrivileges(privileges = items)
        view?.setPrivilegesVisibility(isVisible = !isEmpty)
        view?.setPrivilegesHeaderVisibility(isVisible = !isEmpty)
    }

    @Suppress("NestedBlockDepth")
    private fun buildPrivilegeItems(clientLevel: ClientLevel): List<ProfilePrivilegesItem> {
        // Only the first extra cashback privilege gets the animation and the tooltip
        var animationApplied = false
        var tooltipApplied = false

        // mapNotNull drops items whose attachment is neither text nor an icon.
        return clientLevel.privileges.items.mapNotNull { item ->
            when (val attachment = item.attachment) {
                is AttachmentTextElement -> {
                    val percentAnimationViewInfo = createPercentageViewInfo(
                            animationInfo = attachment.animationInfo,
                            percentageTitle = resourceUtils.getString(R.string.percentage),
                            privilegeTitle = attachment.value
                    )

                    // The stored shown URL must also differ from this one. If the first extra
                    // cashback item fails that check, a later extra cashback item can still get
                    // the animation.
                    val visibleAnimation = if (animationApplied.not() &&
                            item.privilegeType == PrivilegeType.EXTRA_CASHBACK &&
                            percentAnimationViewInfo != null &&
                            loyaltyProgramInteractor.getShownPrivilegeAnimation() != percentAnimationViewInfo.animationInfo.url) {
                        animationApplied = true
                        percentAnimationViewInfo
                    } else {
                        null
                    }

                    // The tooltip goes to the first extra cashback text item whether or not that
                    // item got the animation.
                    val tooltip = if (!tooltipApplied && item.privilegeType == PrivilegeType.EXTRA_CASHBACK) {
                        tooltipApplied = true
                        LoyaltyProgramProfileTooltipViewInfo.PRIVILEGES
                    } else {
                        null
                    }

                    ProfilePrivilegesWithTextViewItem(
                            id = item.id,
                            type = item.type,
                            title = item.title,
                            value = attachment.value,
                            leftLevelTitle = clientLevel.currentLevelTitle,
                            rightLevelTitle = clientLevel.nextLevelTitle,
                            animationViewInfo = visibleAnimation,
                            privilegesTooltipViewInfo = tooltip)
                }
                is AttachmentIcon -> ProfilePrivilegesWithIconViewItem(
                        id = item.id,
                        type = item.type,
                        title = item.title,
                        iconUrl = attachment.iconUrl
                )
                else -> null
            }
        }
    }

    private fun updateAnimationState(items: List<ProfilePrivilegesItem>) {
        // Only extra cashback items can carry animationViewInfo here, so this finds the single
        // item that buildPrivilegeItems chose, if there is one.
        val firstExtraCashbackTextViewItem = items.firstOrNull {
            it is ProfilePrivilegesWithTextViewItem && it.animationViewInfo != null
        }

        // Playing is requested only when such an item exists and
        // isExtraCashbackAnimationNotProcessed holds. The new state is always marked processed.
        val extraCashbackAnimationNeedPlay =
                firstExtraCashbackTextViewItem != null && animationState.isExtraCashbackAnimationNotProcessed()

        animationState = LoyaltyProgramProfileAnimationState(
                isNeedPlayExtraCashbackAnimation = extraCashbackAnimationNeedPlay,
                isProcessed = true)
    }

    private fun createPercentageViewInfo(animationInfo: PercentageAnimationInfo?, percentageTitle: String, privilegeTitle: String): PercentageAnimationViewInfo? {
        // Null animation info gives null, so the item gets no animation.
        return animationInfo?.let {
            PercentageAnimationViewInfo(
                    animationInfo = animationInfo,
                    percentageTitle = percentageTitle,
                    privilegeTitle = privilegeTitle)
        }
    }

    private fun showProgress(progress: ClientProgress) {
        val description = progress.description

        // A null or blank description hides the description row.
        if (description.isNullOrBlank()) {
            view?.setProgressDescriptionVisibility(isVisible = false)
        } else {
            view?.setProgressDescription(description = description!!)
            view?.setProgressDescriptionVisibility(isVisible = true)
        }
    }

    private fun showProgramRules(programRules: ProgramRules?) {
        // Without rules the rules entry is hidden, and onRulesClick then shows nothing.
        if (programRules == null) {
            view?.setRulesVisibility(isVisible = false)
        } else {
            view?.setRulesText(text = programRules.text)
            view?.setRulesVisibility(isVisible = true)
        }
    }

    private fun showTooltipIfNeeded(tooltipInfo: LoyaltyProgramProfileTooltipInfo?, clientLevel: ClientLevel) {
        // Null tooltip info leaves the stored tooltip info untouched.
        if (tooltipInfo == null) return

        val extraCashbackPrivilegeExist = hasExtraCashbackPrivilege(clientLevel.privileges)
        val alreadyShowedTooltipInfo = loyaltyProgramInteractor.getShownTooltipInfo()

        // A different tooltip replaces the one stored as already shown
        val shouldShowTooltip = when {
            // If nothing is stored yet the tooltip is shown. Stored info equal to this one means
            // it was already shown.
            alreadyShowedTooltipInfo == null -> true
            alreadyShowedTooltipInfo == tooltipInfo -> false
            else -> true.also { loyaltyProgramInteractor.clearShownTooltipInfo() }
        }

        if (!shouldShowTooltip) return

        when (tooltipInfo.type) {
            TooltipType.EXTRA_CASHBACK_BUBBLE -> {
                // The bubble tooltip needs both an extra cashback privilege and positive cashback.
                // If either is missing nothing is saved, so a later profile can still show the
                // tooltip.
                if (extraCashbackPrivilegeExist && hasLevelProgress(clientLevel)) {
                    loyaltyProgramInteractor.saveShownTooltipInfo(tooltipInfo)
                    // The tooltip info is saved as shown right away, but the bubble tooltip
                    // appears 1000 ms later.
                    scheduleTooltipHide(1000)
                }
            }
            TooltipType.EXTRA_CASHBACK_PRIVILEGE -> {
                if (extraCashbackPrivilegeExist) {
                    loyaltyProgramInteractor.saveShownTooltipInfo(tooltipInfo)
                    // The privilege tooltip is only flagged here, and onViewResumed displays it.
                    isNeedShowExtraCashbackTooltip = true
                }
            }
            else -> return
        }
    }

    private fun hasExtraCashbackPrivilege(clientPrivileges: ClientPrivileges): Boolean {
        return clientPrivileges.items.any { it.privilegeType == PrivilegeType.EXTRA_CASHBACK }
    }

    private fun scheduleTooltipHide(delayOnFinishMillis: Long) {
        // Disposing the earlier delay means only the latest scheduled tooltip fires when profiles
        // arrive in quick succession.
        delayDisposable.dispose()
        delayDisposable = Completable.complete()
                .delay(delayOnFinishMillis, TimeUnit.MILLISECONDS)
                .observeOn(appScheduler.mainThread())
                .subscribeOn(appScheduler.io())
                .subscribeCompletable({
                    view?.showExtraCashbackBubbleTooltip()
                }, { error ->
                    Timber.e(error)
                })
        addDisposable(delayDisposable)
    }

    private companion object {
        /**
         * The value is in milliseconds and limits the whole avatar upload chain. It leaves room
         * for the app's HTTP client (RequestTimeoutManager), whose connect, write and read timeouts
         * are 8 s each, so a slow mobile network is not cut short.
         */
        private const val LOYALTY_PROGRAM_PROFILE_UPLOAD_AVATAR_TIMEOUT = 30_000L
        /**
         * Target avatar width in pixels. prepareImage derives the height from the photo's aspect
         * ratio.
         */
        private const val AVATAR_SIZE = 128F
    }
}
