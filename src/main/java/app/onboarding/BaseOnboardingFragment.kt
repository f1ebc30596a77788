/*
 * Base fragment for one onboarding page, generic over its view type T and presenter type E. On
 * view creation it binds the widgets and click handlers, then attaches itself to the presenter
 * with any saved state and starts it. The presenter then calls showOnboarding to fill the page and
 * finish to close it. Presenter state is saved through onPersistPresenterState, and the view is
 * detached before the base onDestroyView runs.
 */
package app.onboarding

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.mvp.BaseFragment
import app.core.resources.ResourceProvider
import app.core.resources.setLightStatusBar
import app.core.view.requireThemeContext
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.ui.theme.ThemeAttrs
import backpress.BackPressHandler
import com.zennomex.R
import com.zennomex.ui.view.CropImageView
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.onboarding.OnboardingArgs
import com.zennomex.presentation.onboarding.base.presenter.OnboardingBasePresenter

abstract class BaseOnboardingFragment<T : OnboardingView, E : OnboardingBasePresenter<T>> : BaseFragment(),
    BackPressHandler, OnboardingView {

    /**
     * Must be set before showOnboarding gets a non-null backgroundColor; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resourceUtils: ResourceProvider
    private lateinit var containerView: View
    private lateinit var onboardingTitle: TextView
    private lateinit var onboardingDescription: TextView
    private lateinit var onboardingImage: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var firstActionButton: ButtonComponent

    // Null when the layout has no second action button; every use is null-safe
    private var secondActionButton: ButtonComponent? = null
    /**
     * Recomputed from the container's theme on each read, so it is only usable after bindViews has
     * set containerView.
     */
    private val defaultBackgroundColor: Int
        get() = ThemeAttrs.getRippleThemeAttr(containerView.requireThemeContext())

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }
    abstract val presenter: E

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setLightStatusBar()
        bindViews(view)
        bindActions()
        // Widgets and click handlers are bound first so that callbacks such as showOnboarding find
        // the lateinit views set. The cast to T is unchecked because of erasure.
        presenter.attachView(this as T, savedPresenterState)
        presenter.start()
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

    override fun onBackPressed() {
        presenter.closeView()
    }

    protected fun bindActions() {
        closeButton.setOnSingleClick(presenter::onCloseClick)

        firstActionButton.setOnSingleClick(presenter::onFirstActionClick)

        secondActionButton?.setOnSingleClick(presenter::onSecondActionClick)
    }

    override fun finish() {
        activity?.finish()
        // Called right after finish so the crossfade replaces the activity's default exit
        // animation.
        activity?.overridePendingTransition(R.anim.transition_crossfade_in, R.anim.transition_crossfade_out)
    }

    override fun showOnboarding(onboardingArgs: OnboardingArgs) {
        val currentAction = onboardingArgs.firstItem
        // A null backgroundColor falls back to the theme ripple attribute. A non-null value is
        // resolved as a color resource through resourceUtils.
        val backgroundColor = currentAction.backgroundColor?.let { idRes ->
            resourceUtils.getColor(idRes)
        } ?: defaultBackgroundColor

        containerView.setBackgroundColor(backgroundColor)
        (onboardingImage as? CropImageView)?.setCropOffset(0.5f, 0.95f)
        onboardingTitle.text = currentAction.title
        onboardingDescription.text = currentAction.description
        firstActionButton.setTitle(currentAction.actionButtonText)
        secondActionButton?.setTitle(currentAction.additionalButtonText)
        // Null, empty or spaces-only text hides the second button, and any text with a non-space
        // character shows it.
        val isSecondButtonVisible = currentAction.additionalButtonText
            .isNullOrBlank().not()
        secondActionButton?.setVisibleState(isSecondButtonVisible)
        onboardingImage.setImageResource(currentAction.imageResId)

    }

    override fun onDestroyView() {
        // Detaches while the bound widgets still exist, before the base class tears the view down.
        presenter.detachView(this as T)
        super.onDestroyView()
    }

    private companion object
}
