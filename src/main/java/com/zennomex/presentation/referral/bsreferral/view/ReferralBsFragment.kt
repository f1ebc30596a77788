/*
 * Shows referral program details in a sheet, with this fragment acting as a passive view for a
 * presenter. It forwards button clicks, code taps, link taps, the toolbar home item and restored
 * state to the presenter, and it renders whatever the presenter pushes back: title, code,
 * descriptions, progress and error state. Arguments arrive as a parcelable under one private key
 * that newInstance sets, and onCreate passes them to the presenter before any view exists.
 * onCreateView binds and configures the views, onViewCreated attaches the presenter and onStart
 * starts it, so view callbacks after attachment find the lateinit view fields set. The dependency
 * component is created in onCreate and cleared in onDestroy.
 */
package com.zennomex.presentation.referral.bsreferral.view

import android.app.Dialog
import android.graphics.Outline
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import com.zennomex.R
import com.zennomex.core.customtabs.CustomTabsUtils
import app.core.mvp.BaseFragment
import com.zennomex.core.util.DimensionUtils
import com.zennomex.core.util.NullContextException
import app.core.resources.ResourceProvider
import com.zennomex.core.util.ShareUtils
import backpress.BackPressHandler
import app.ui.util.setVisible
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.text.BodyComponent
import com.zennomex.designsystem.text.SubtitleComponent
import com.zennomex.di.DiHolder
import com.zennomex.presentation.entity.ReferralArgs
import com.zennomex.presentation.referral.bsreferral.presenter.ReferralBsPresenter
import com.zennomex.ui.view.blur.BlurLoader
import com.zennomex.ui.view.blurview.view.BlurView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject

/**
 * Bottom sheet that presents the referral program information.
 */
class ReferralBsFragment : BaseFragment(), BackPressHandler, ReferralBsView,
    View.OnClickListener {

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var presenter: ReferralBsPresenter

    /**
     * Converted from 14dp to pixels once, when the instance is constructed. clipToRoundedOutline
     * uses it to round the corners of the blur view.
     */
    private val cornerRadius = DimensionUtils.dpToPx(14f).toFloat()

    /**
     * These views are assigned in bindViews during onCreateView. Reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var blurView: BlurView
    private lateinit var referralBackgroundImageView: AppCompatImageView
    private lateinit var errorDescriptionView: SubtitleComponent
    private lateinit var retryButton: ButtonComponent
    private lateinit var referralFullDescriptionView: BodyComponent
    private lateinit var copyButton: ButtonComponent
    private lateinit var shareButton: ButtonComponent
    private lateinit var contentScroll: NestedScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Injection has to run before the presenter is used a few lines below, because presenter
        // and resourceUtils are lateinit.
        DiHolder.plusReferralBsComponent().inject(this)

        val info: ReferralArgs? = arguments
            ?.getParcelable<ReferralArgs?>(KEY_REFERRAL_ARGS)

        // A missing or null argument counts as a programming error, so the fragment fails fast
        // instead of running without referral data.
        if (info != null) {
            presenter.setReferralArgs(info)
        } else {
            throw IllegalArgumentException(
                ReferralBsFragment::class.java.name +
                    " requires argument with key $KEY_REFERRAL_ARGS" +
                    " of type " + ReferralArgs::class.java.name
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_referral_bs, container, false)

        bindViews(view)
        clipBlurView()
        setupListeners()
        loadBackground()
        // Sets the scroll area to a fixed height: the screen height minus TOP_OFFSET (70dp in
        // pixels). For example, a 2000px screen at 3x density gives 2000 - 210 = 1790px.
        val layoutParams = contentScroll.layoutParams
        layoutParams.height = DimensionUtils.getScreenHeight(view.context) - TOP_OFFSET
        contentScroll.layoutParams = layoutParams

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with plusReferralBsComponent in onCreate, so each fragment instance builds a fresh
        // component and releases it here.
        DiHolder.clearReferralBsComponent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar home item is consumed and reported to the presenter. Every other item
        // returns the superclass result.
        when (item.itemId) {
            android.R.id.home -> {
                presenter.onHomeClick()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun showProgress(show: Boolean) {
        progressBar.setVisible(show)
    }

    override fun setTitle(title: String) {
        blurView.setTitle(title)
    }

    override fun setCode(code: String) {
        blurView.setCode(code)
    }

    override fun showMessage(message: String) = Unit

    override fun openUrl(url: String, title: String) {
        CustomTabsUtils.openUrl(this, url, title)
    }

    override fun close() {
        // activity is null while the fragment is detached, and in that case close does nothing.
        val activity = activity
        if (activity != null) {
            activity.finish()
        }
    }

    override fun showReferralInfo(
        shortDescription: String,
        fullDescription: String
    ) {
        // BufferType.SPANNABLE keeps the LinkSpan objects produced by linkify. The
        // LinkMovementMethod set in bindViews can then dispatch taps to them.
        referralFullDescriptionView.setText(
            fullDescription.linkify(),
            TextView.BufferType.SPANNABLE
        )

        blurView.setDescription(shortDescription)
    }

    override fun setErrorVisible(visible: Boolean) {
        retryButton.setVisible(visible)
        errorDescriptionView.setVisible(visible)
    }

    override fun onRestoreState(savedState: Bundle) {
        presenter.restoreState(savedState)
    }

    override fun onCloseRequested() {
        close()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching here, after onCreateView has bound every view, lets the presenter render
        // straight away.
        presenter.attachView(this, getAttachState())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs each time the dialog is shown, when the sheet container is in the dialog hierarchy.
        // The safe cast means nothing happens to the behavior if that view is missing or is not a
        // FrameLayout.
        dialog.setOnShowListener {
            val bs = dialog.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout

            bs?.let {
                val behavior = BottomSheetBehavior.from(it)

                behavior.N(true)
                behavior.O(BottomSheetBehavior.STATE_EXPANDED)
            }

            // Returns the content to its top on every show. contentScroll is already bound at this
            // point because onCreateView runs before the dialog is shown.
            contentScroll.scrollY = 0
        }
        return dialog
    }

    override fun shareReferralCode(code: String) {
        // Sharing is skipped while the fragment has no activity. The shared text is the code
        // itself, and the share_referral_code string is passed alongside it.
        activity?.let {
            ShareUtils.shareText(
                it,
                code,
                resourceUtils.getString(R.string.share_referral_code)
            )
        }
    }

    override fun onClick(view: View?) {
        // All three buttons share this listener through setupListeners. A null view or any other
        // id is ignored.
        when (view?.id) {
            R.id.share_button -> {
                presenter.onShareClick()
            }
            R.id.copy_button -> {
                presenter.onCopyClick()
            }
            R.id.retry_button -> {
                presenter.onRetryClick()
            }
        }
    }

    private fun bindViews(view: View) {
        referralFullDescriptionView = view.findViewById(R.id.referral_full_description)
        // Without a movement method, the link spans in the description would not react to taps.
        referralFullDescriptionView.movementMethod = LinkMovementMethod.getInstance()

        progressBar = view.findViewById(R.id.progress_bar)
        blurView = view.findViewById(R.id.blur_view)
        referralBackgroundImageView = view.findViewById(R.id.referral_background)
        errorDescriptionView = view.findViewById(R.id.error_description)
        view.findViewById<Group>(R.id.referral_content_group)
        retryButton = view.findViewById(R.id.retry_button)
        copyButton = view.findViewById(R.id.copy_button)
        shareButton = view.findViewById(R.id.share_button)
        contentScroll = view.findViewById(R.id.content_scroll)
    }

    private fun clipBlurView() {
        blurView.clipToRoundedOutline(cornerRadius)
    }

    private fun setupListeners() {
        with(blurView) {
            // Taps on the code go through the blur view's own listener rather than through
            // onClick.
            setCodeClickListener {
                presenter.onCodeClick()
            }
        }

        retryButton.setOnClickListener(this)
        copyButton.setOnClickListener(this)
        shareButton.setOnClickListener(this)
    }

    private fun loadBackground() {
        val context = context

        // With no context, the blurred background is skipped and a NullContextException is
        // recorded to Crashlytics instead of crashing.
        if (context == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
        } else {
            BlurLoader().load(
                context,
                referralBackgroundImageView,
                blurView,
                null,
                R.drawable.referral_background
            )
        }
    }

    /**
     * Overrides the default URLSpan tap handling and reports the URL to presenter.onLinkClick.
     * Because it is an inner class, it holds the fragment and reaches presenter through it.
     */
    private inner class LinkSpan(url: String) : URLSpan(url) {
        override fun onClick(widget: View) {
            val url = getURL()
            presenter.onLinkClick(url)
        }
    }

    /**
     * Linkify first wraps each detected web URL in a plain URLSpan, and each of those is then
     * replaced by a LinkSpan over the same range. For example, in "See example.com" the span
     * covers characters 4 to 15. Text with no URLs comes back as an unchanged SpannableString.
     */
    private fun CharSequence.linkify(): Spannable {
        val source = this
        val spannable = SpannableString(source)
        Linkify.addLinks(spannable, Linkify.WEB_URLS)
        spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { urlSpan ->
            spannable.setSpan(
                LinkSpan(urlSpan.url),
                spannable.getSpanStart(urlSpan),
                spannable.getSpanEnd(urlSpan),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Removing the original span leaves only the LinkSpan on that range, so a tap reaches
            // the presenter rather than the default URLSpan handling.
            spannable.removeSpan(urlSpan)
        }
        return spannable
    }

    private fun View.clipToRoundedOutline(cornerRadius: Float) {
        // Drawing is clipped to the outline that the provider below supplies.
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline is built from the view's current width and height each time it is
                // requested, so the rounded rectangle follows later size changes.
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
    }

    /** Provide means to get instances of [ReferralBsFragment]. */
    companion object Factory {
        /**
         * This key must match between newInstance, which writes it, and onCreate, which reads it.
         */
        private const val KEY_REFERRAL_ARGS = "key_referral_args"
        /**
         * Pixels kept free above the scroll area. Because this is a companion constant, it is
         * computed once, when the class is first used.
         */
        private val TOP_OFFSET = DimensionUtils.dpToPx(70f)

        /** Get the [ReferralBsFragment] that requires the passed [args] to work as intended. */
        fun newInstance(args: ReferralArgs): ReferralBsFragment {
            val fragment = ReferralBsFragment()
            val bundle = Bundle()
            // A fragment created without this factory has no argument, and its onCreate throws
            // IllegalArgumentException.
            bundle.putParcelable(KEY_REFERRAL_ARGS, args)
            fragment.arguments = bundle
            return fragment
        }
    }
}
