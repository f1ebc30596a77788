/*
 * Shows a skippable multi-page onboarding flow as a passive OnboardingView driven by
 * OnboardingPresenter. onCreate injects the presenter from the onboarding component and hands it
 * the OnboardingArgs taken from the fragment arguments. onCreateView binds the views and routes
 * back and action clicks to the presenter. onViewCreated then attaches this view and starts the
 * presenter. The remaining overrides let the presenter build the pager, set colours and buttons,
 * and end the flow on the host activity with a cancelled or OK result. The view is detached in
 * onDestroyView, and the component is released in onDestroy.
 */
package app.onboarding

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageButton
import androidx.viewpager.widget.ViewPager
import app.di.AppComponentHolder
import app.resids.BaseFragment
import app.presentation.OnboardingPresenter
import app.theme2.ThemeAttributes
import app.core.resources.setStatusBarColor
import utils.withArgs
import app.ui.util.requireThemeContext
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewOpener
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.onboarding.OnboardingArgs
import com.zennomex.presentation.onboarding.OnboardingItem
import javax.inject.Inject
import me.relex.circleindicator.CircleIndicator
import onboarding.OnboardingType

class SkippableMultiPageOnboardingFragment : BaseFragment(), OnboardingView {

    companion object {

        /**
         * The argument key must match the one read in onCreate. Otherwise onCreate throws.
         */
        fun newInstance(args: OnboardingArgs) = SkippableMultiPageOnboardingFragment().withArgs {
            putParcelable("key_skippable_multi_page_onboarding_args", args)
        }
    }

    @Inject
    lateinit var presenter: OnboardingPresenter

    private lateinit var adapter: OnboardingPagerAdapter

    private lateinit var backButton: AppCompatImageButton
    private lateinit var actionButton: ButtonComponent
    private var additionalButton: ButtonComponent? = null
    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerIndicator: CircleIndicator
    private lateinit var containerView: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.onboardingComponent().inject(this)
        // Missing arguments raise IllegalArgumentException, so the fragment has to be created
        // through newInstance.
        presenter.applyArgs(
            arguments?.getParcelable<OnboardingArgs>("key_skippable_multi_page_onboarding_args")
                ?: throw IllegalArgumentException(
                    javaClass.name +
                        " requires argument with key key_skippable_multi_page_onboarding_args of type " +
                        OnboardingArgs::class.java.name
                )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_onboarding_skippable_multi_page, container, false).apply {
        containerView = findViewById(R.id.onboarding_container)
        viewPager = findViewById(R.id.onboarding_view_pager)
        viewPagerIndicator = findViewById(R.id.onboarding_view_pager_indicator)
        actionButton = findViewById(R.id.onboarding_action_button)
        additionalButton = findViewById(R.id.onboarding_additional_button)
        backButton = findViewById(R.id.onboarding_back_button)
        backButton setOnSingleClick {
            presenter.close()
        }
        actionButton.setOnClickListener { v ->
            presenter.onNextClicked()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before start and detached in onDestroyView, so presenter calls on
        // the view fall between those two points.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the onboarding component obtained in onCreate.
        AppComponentHolder.releaseOnboardingComponent()
    }

    override fun setIndicatorVisible(visibility: Boolean) {
        viewPagerIndicator setVisible visibility
    }

    /**
     * This does nothing when the fragment is detached from an activity.
     */
    override fun close() {
        activity?.run {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun finish() {
        activity?.run {
            setResult(Activity.RESULT_OK)
            // Inside run the Activity is the innermost receiver, so this calls Activity.finish and
            // not the fragment's own finish override.
            finish()
        }
    }

    override fun showOnboardingItems(items: List<OnboardingItem>) {
        // The indicator is rebound after the items change so it reads the new page count from the
        // pager's adapter.
        adapter.setItems(items)
        viewPagerIndicator.setViewPager(viewPager)
    }

    /**
     * Must run before showOnboardingItems, since adapter is lateinit and is only assigned here.
     */
    override fun setupPager(layout: Int) {
        adapter = OnboardingPagerAdapter(layout)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                presenter.onPageSelected(position)
            }
        })
    }

    override fun setBackButtonIcon(iconRes: Int, iconTint: Int?) {
        backButton.setBackgroundResource(iconRes)
        iconTint?.let { backButton.backgroundTintList = ColorStateList.valueOf(it) }
    }

    override fun setCurrentPage(position: Int) {
        viewPager.currentItem = position
    }

    override fun configureWindow() {
        activity?.window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            // The fullscreen-layout flag is OR-ed into the existing flags, so the others are kept
            // while content is laid out behind the status bar.
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    override fun setStatusBarColor(color: Int?, onboardingType: OnboardingType) {
        // A null colour falls back to the theme's default background.
        if (color != null) setStatusBarColor(color) else setStatusBarColor(resolveDefaultColor(onboardingType))
    }

    override fun setContainerBackground(color: Int?, onboardingType: OnboardingType) {
        if (color != null) containerView.setBackgroundColor(color) else containerView.setBackgroundColor(
            resolveDefaultColor(onboardingType)
        )
    }

    // The default colour comes from the theme only, whatever the onboarding type.
    private fun resolveDefaultColor(onboardingType: OnboardingType): Int =
        ThemeAttributes.defaultBackgroundColor(containerView.requireThemeContext())

    override fun setAdditionalButton(title: String?, url: String?) {
        additionalButton?.apply {
            setTitle(title)
            // The button is shown only when both title and url are non-empty. For example, a title
            // with a null url hides it.
            val needShow = !title.isNullOrEmpty() && !url.isNullOrEmpty()
            setVisible(needShow)
            // The click handler is attached only when both values are non-null, and tapping it
            // asks the presenter to open the link.
            if (title != null && url != null) {
                setOnSingleClick {
                    presenter.openLink(title, url)
                }
            }
        }
    }

    override fun setActionButtonTitle(buttonTitle: String) {
        actionButton.setTitle(buttonTitle)
    }

    override fun openUrl(title: String, url: String) {
        // Opens the URL through WebViewOpener with this fragment as the host, showing the given
        // title.
        WebViewOpener.openFromFragment(this@SkippableMultiPageOnboardingFragment, url, title)
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

}
