/*
 * Base screen for onboarding pages. After its view is created, it binds the views, wires the close
 * and action buttons to the presenter, attaches itself as the presenter's view and starts it; the
 * presenter then calls back showOnboarding and finish. Subclasses pick the view type T and the
 * presenter type E, and the fragment casts itself to T, so a subclass must implement T. Only the
 * first item of OnboardingArgs is rendered. The second button is optional in the layout and is
 * hidden when it has no text.
 */
package app.onboarding.di

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core3.ResourceProvider
import app.core3.setLightStatusBar
import app.resids.BaseFragment
import app.theme2.ThemeAttributes
import app.ui.util.requireThemeContext
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.ui.view.CropImageView
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.onboarding.OnboardingArgs
import com.zennomex.presentation.onboarding.base.presenter.OnboardingBasePresenter
import feature.DialogCallback

abstract class OnboardingFragment<T : OnboardingView, E : OnboardingBasePresenter<T>> : BaseFragment(), OnboardingView, DialogCallback {

    private companion object

    /**
     * Must be set before showOnboarding runs, because that method resolves the item's color
     * resource through it.
     */
    lateinit var resourceUtils: ResourceProvider

    private lateinit var containerView: View
    private lateinit var onboardingImage: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var onboardingTitle: TextView
    private lateinit var onboardingDescription: TextView
    private lateinit var firstActionButton: ButtonComponent
    /**
     * Nullable because the layout may lack second_action_button, so every use goes through a safe
     * call.
     */
    private var secondActionButton: ButtonComponent? = null

    abstract val presenter: E

    /**
     * This is re-read on each access from the container's theme context, so it is valid only after
     * bindViews has set containerView.
     */
    private val defaultBackgroundColor: Int
        get() = ThemeAttributes.getBackgroundColor(containerView.requireThemeContext())

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setLightStatusBar()
        // Views are bound before the listeners are set and before the presenter is attached, since
        // start may call showOnboarding, which touches these views.
        bindViews(view)
        setupClickListeners()
        // savedState comes from BaseFragment. The unchecked cast holds only if the subclass
        // implements T.
        presenter.attachView(this as T, savedState)
        presenter.start()
    }

    override fun onRestoreState(savedState: Bundle) {
        presenter.onRestoreState(savedState)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDestroyView() {
        // The presenter is detached before the base teardown, so it is no longer attached when the
        // views go away.
        presenter.detachView(this as T)
        super.onDestroyView()
    }

    protected fun setupClickListeners() {
        closeButton.setOnSingleClick(presenter::onCloseClick)
        firstActionButton.setOnSingleClick(presenter::onFirstActionClick)
        secondActionButton?.setOnSingleClick(presenter::onSecondActionClick)
    }

    private fun bindViews(view: View) {
        containerView = view.findViewById(R.id.onboarding_container)
        onboardingImage = view.findViewById(R.id.onboarding_image)
        closeButton = view.findViewById(R.id.close_button)
        onboardingTitle = view.findViewById(R.id.onboarding_title)
        onboardingDescription = view.findViewById(R.id.description_text)
        firstActionButton = view.findViewById(R.id.first_action_button)
        secondActionButton = view.findViewById(R.id.second_action_button)
    }

    override fun showOnboarding(onboardingArgs: OnboardingArgs) {
        val firstItem = onboardingArgs.firstItem
        // A null color resource falls back to the theme background from defaultBackgroundColor.
        val backgroundColor = firstItem.backgroundColor
            ?.let { resourceUtils.getColor(it) }
            ?: defaultBackgroundColor
        containerView.setBackgroundColor(backgroundColor)
        // The crop ratio applies only when the layout's image view is a CropImageView.
        if (onboardingImage is CropImageView) {
            (onboardingImage as CropImageView).setCropRatio(0.5f, 0.95f)
        }
        onboardingTitle.text = firstItem.title
        onboardingDescription.text = firstItem.description

        firstActionButton.setTitle(firstItem.actionButtonText)
        secondActionButton?.setTitle(firstItem.additionalButtonText)
        // The button is hidden for null, empty or whitespace-only text, e.g. " ".
        secondActionButton?.setVisible(!firstItem.additionalButtonText.isNullOrBlank())
        onboardingImage.setImageResource(firstItem.imageResId)
    }

    override fun finish() {
        // Does nothing when the fragment has no activity. The crossfade is set right after the
        // activity finishes.
        activity
            ?.apply {
                finish()
                overridePendingTransition(R.anim.transition_crossfade_in, R.anim.transition_crossfade_out)
            }
    }

    override fun onBack() {
        // Back handling is delegated to the presenter.
        presenter.onBackClicked()
    }
}
