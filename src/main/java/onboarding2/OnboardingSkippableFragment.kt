/*
 * Hosts a paged onboarding screen as the passive view of a presenter. The fragment hands the
 * parcelable arguments to the presenter in onCreate, attaches it once the views are bound, and
 * then applies whatever the presenter pushes through the OnboardingView methods. Button clicks,
 * page selections and the back button go back to the presenter, which decides paging, linking and
 * exit. Exit ends the hosting activity with RESULT_OK from finish and RESULT_CANCELED from close.
 */
package onboarding2

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.viewpager.widget.ViewPager
import app.core.mvp.BaseFragment
import app.core.resources.setStatusBarColor
import app.core.resources.withArgs
import app.core.view.requireThemeContext
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.di.AppComponentHolder
import app.onboarding4.OnboardingType
import app.ui.theme.ThemeAttrs
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewLauncher.openCustomTabFromFragment
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.onboarding.OnboardingArgs
import com.zennomex.presentation.onboarding.OnboardingItem
import javax.inject.Inject
import me.relex.circleindicator.CircleIndicator
import app.onboarding3.OnboardingView as OnboardingPresenter

class OnboardingSkippableFragment : BaseFragment(), OnboardingView {
    companion object {
        private const val KEY_ARGS = "key_skippable_multi_page_onboarding_args"

        /**
         * Arguments are stored under KEY_ARGS; onCreate throws IllegalArgumentException when they
         * are missing.
         */
        fun newInstance(args: OnboardingArgs) = OnboardingSkippableFragment().withArgs { putParcelable(KEY_ARGS, args) }
    }

    @Inject
    lateinit var presenter: OnboardingPresenter

    private lateinit var actionButton: ButtonComponent
    private var additionalButton: ButtonComponent? = null
    private lateinit var backButton: AppCompatImageButton
    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerIndicator: CircleIndicator
    private lateinit var adapter: OnboardingPagerAdapter
    private lateinit var containerView: ViewGroup

    override fun setAdditionalButton(title: String?, url: String?) {
        additionalButton?.also {
            it.setTitle(title)
            // The button is shown only when both title and url are non-empty, and the click
            // handler is bound only when both are non-null.
            it.setVisibleState(!title.isNullOrEmpty() && !url.isNullOrEmpty())
            if (title != null && url != null) it.setOnSingleClick { presenter.openLink(title, url) }
        }
    }

    override fun setStatusBarColor(color: Int?, onboardingType: OnboardingType) {
        if (color != null) {
            // A null colour falls back to the theme background colour.
            setStatusBarColor(color)
        } else {
            setStatusBarColor(resolveBackgroundColor(onboardingType))
        }
    }

    override fun setCurrentPage(position: Int) {
        viewPager.currentItem = position
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before presenter is used on the next lines; onDestroy clears this
        // injector again.
        AppComponentHolder.getMiscFragmentInjector().injectOnboardingSkippableFragment(this)
        val args = arguments?.getParcelable<OnboardingArgs>(KEY_ARGS)
            ?: throw IllegalArgumentException(javaClass.name + " requires argument with key " + KEY_ARGS + " of type " + OnboardingArgs::class.java.name)
        presenter.setArgs(args)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_skippable_multi_page, container, false)
        containerView = view.findViewById(R.id.onboarding_container)
        viewPager = view.findViewById(R.id.onboarding_view_pager)
        viewPagerIndicator = view.findViewById(R.id.onboarding_view_pager_indicator)
        actionButton = view.findViewById(R.id.onboarding_action_button)
        additionalButton = view.findViewById(R.id.onboarding_additional_button)
        backButton = view.findViewById<AppCompatImageButton>(R.id.onboarding_back_button).apply {
            setOnSingleClick { presenter.close() }
        }
        // The main button only notifies the presenter, which decides whether to page forward or
        // finish.
        actionButton.setOnClickListener { presenter.onNextClicked() }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        AppComponentHolder.clearMiscFragmentInjector()
    }

    override fun onDestroyView() {
        // Detaching before super stops the presenter from calling into views that are about to be
        // torn down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching here, after onCreateView has bound every lateinit view, lets start call back
        // into them. setupPager has to arrive before showItems, because showItems reads the
        // lateinit adapter.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun setButtonTitle(buttonTitle: String) {
        actionButton.setTitle(buttonTitle)
    }

    override fun showItems(items: List<OnboardingItem>) {
        adapter.setItems(items)
        // Rebinding the indicator after the items change lets it pick up the new page count.
        viewPagerIndicator.setViewPager(viewPager)
    }

    override fun setBackIcon(@DrawableRes iconRes: Int, @ColorInt iconTint: Int?) {
        backButton.setBackgroundResource(iconRes)
        if (iconTint != null) {
            backButton.backgroundTintList = ColorStateList.valueOf(iconTint)
        }
    }

    override fun openLink(title: String, url: String) {
        openCustomTabFromFragment(this, url, title)
    }

    override fun setScreenBackgroundColor(color: Int?, onboardingType: OnboardingType) {
        if (color != null) {
            containerView.setBackgroundColor(color)
        } else {
            containerView.setBackgroundColor(resolveBackgroundColor(onboardingType))
        }
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        // Presenter state goes into the bundle that the base fragment persists.
        presenter.saveState(savedState)
    }

    override fun applyWindowFlags() {
        activity?.window?.run {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            // The fullscreen layout flag is ORed in so that flags already set on the decor view
            // are kept.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    override fun setIndicatorVisible(visibility: Boolean) {
        viewPagerIndicator.setVisibleState(visibility)
    }

    override fun close() {
        // Closing reports RESULT_CANCELED while finish reports RESULT_OK, so the caller can tell a
        // dismissal from completion.
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }

    override fun setupPager(@LayoutRes layout: Int) {
        // Each call creates a new adapter with the page layout chosen by the presenter and also
        // adds another page-change listener.
        adapter = OnboardingPagerAdapter(layout)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Every selected page, whether from a swipe or from setCurrentPage, is reported to the
            // presenter.
            override fun onPageSelected(position: Int) {
                presenter.onPageSelected(position)
            }
        })
    }

    override fun finish() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    // The colour comes from the current theme; the onboarding type does not change it.
    private fun resolveBackgroundColor(onboardingType: OnboardingType): Int {
        return ThemeAttrs.getBackgroundThemeAttr(containerView.requireThemeContext())
    }
}
