/*
 * Hosts a multi-page onboarding that the presenter drives, pushing pages through showPages, moving
 * the selection with setCurrentPage and ending with close or finish, while the fragment forwards
 * page selections, the continue button and back presses to it. Call order matters: onCreate
 * injects dependencies and hands the parceled args to the presenter, onCreateView builds the pager
 * and adapter, and only then does onViewCreated attach and start the presenter, so showPages never
 * touches an uninitialized adapter. A private PageTransformer fades and slides each page's title,
 * description and image while scrolling, and scales the image on the last page.
 */
package app.onboarding2

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.viewpager.widget.ViewPager
import app.core.mvp.BaseFragment
import app.core.resources.ResourceProvider
import app.core.resources.ScreenUtils
import app.core.view.setVisibleState
import app.di.AppComponentHolder
import app.di.routing.OnboardingPresenter
import backpress.BackPressHandler
import com.zennomex.R
import com.zennomex.presentation.onboarding.OnboardingArgs
import com.zennomex.presentation.onboarding.OnboardingItem
import javax.inject.Inject
import kotlin.math.abs
import me.relex.circleindicator.CircleIndicator

/**
 * Экран с многостраничным онбордингом
 *
 */
class OnboardingFragment : BaseFragment(), BackPressHandler, multipage.OnboardingView {

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var presenter: OnboardingPresenter

    private lateinit var adapter: OnboardingPagerAdapter
    private lateinit var pageTransformer: PageTransformer

    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerIndicator: CircleIndicator
    private lateinit var continueButton: Button

    /**
     * Attaching with the restored presenter state before start lets the presenter resume; both
     * must follow onCreateView because calls like showPages use views created there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first because presenter is a lateinit injected field used two
        // lines below.
        AppComponentHolder.getMiscFragmentInjector().injectOnboardingFragment(this)
        // A missing argument fails fast with IllegalArgumentException; newInstance is how the
        // argument is supplied.
        val args = arguments?.getParcelable<OnboardingArgs>(ARG_MULTI_PAGE_ONBOARDING)
            ?: throw IllegalArgumentException("${javaClass.name} requires argument with key $ARG_MULTI_PAGE_ONBOARDING of type ${OnboardingArgs::class.java.name}")
        presenter.setArgs(args)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_multi_page, container, false)
        viewPager = view.findViewById(R.id.view_pager)
        viewPagerIndicator = view.findViewById(R.id.view_pager_indicator)
        continueButton = view.findViewById(R.id.continue_button)

        adapter = OnboardingPagerAdapter()
        viewPager.adapter = adapter
        // Every page selection, by swipe or by setCurrentPage, is reported to the presenter.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                presenter.onPageSelected(position)
            }
        })

        // The button does not finish the activity itself; it asks the presenter to end onboarding.
        continueButton.setOnClickListener { presenter.finishOnboarding() }

        return view
    }

    /**
     * Saves presenter state into the bundle; onViewCreated passes savedPresenterState back to
     * attachView.
     */
    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The injector is cleared only after super.onDestroy, once this fragment no longer needs
        // injected objects.
        AppComponentHolder.clearMiscFragmentInjector()
    }

    override fun onDestroyView() {
        // Detaching before super.onDestroyView stops the presenter from calling into views being
        // torn down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    /**
     * Back presses are routed to the presenter instead of the default behaviour.
     */
    override fun onBackPressed() {
        presenter.back()
    }

    override fun showPages(items: List<OnboardingItem>) {
        adapter.setItems(items)
        // A new transformer is built per call so its last-page check uses the current count; with
        // three pages only the page tagged 2 gets the scaling effect.
        pageTransformer = PageTransformer(adapter.count)
        // Passing true makes the pager draw pages in reverse order.
        viewPager.setPageTransformer(true, pageTransformer)
        // The indicator is bound after setItems so it reads the new page count.
        viewPagerIndicator.setViewPager(viewPager)
    }

    override fun setCurrentPage(pos: Int) {
        viewPager.setCurrentItem(pos, true)
    }

    override fun close() {
        // Reports RESULT_CANCELED, whereas finish reports RESULT_OK; both crossfade out, and
        // nothing happens when the fragment has no activity.
        activity?.run {
            setResult(Activity.RESULT_CANCELED)
            finish()
            overridePendingTransition(R.anim.transition_crossfade_in, R.anim.transition_crossfade_out)
        }
    }

    override fun finish() {
        activity?.run {
            setResult(Activity.RESULT_OK)
            finish()
            overridePendingTransition(R.anim.transition_crossfade_in, R.anim.transition_crossfade_out)
        }
    }

    override fun showContinueButton() {
        // The visibility guard makes repeated calls do nothing, so the enter animation plays only
        // once; the indicator is hidden in the button's place.
        if (continueButton.visibility != View.VISIBLE) {
            continueButton.setVisibleState(true)
            viewPagerIndicator.setVisibleState(false)
            continueButton.startAnimation(
                resourceUtils.loadAnimation(R.anim.enter_from_bottom)
            )
        }
    }

    /**
     * Receives each page's position relative to the centred page (0 centred, -1 one page left, 1
     * one page right) and reads the page index from the tag set by OnboardingPagerAdapter.
     */
    private class PageTransformer constructor(
        private val pagesCount: Int,
    ) : ViewPager.PageTransformer {

        /**
         * Pages moving out to the left use the accelerating curve; pages coming in from the right
         * use the decelerating one.
         */
        private val accelerateInterpolator: Interpolator =
            PathInterpolatorCompat.create(0.8f, 0f, 1f, 1f)
        private val decelerateInterpolator: Interpolator =
            PathInterpolatorCompat.create(0f, 0f, 0.8f, 1f)

        override fun transformPage(page: View, position: Float) {
            // Throws if the tag is not an Int, so this transformer only works with pages from
            // OnboardingPagerAdapter, which tags each with its position.
            val pageId = page.tag as Int

            // At exactly position 0 every animated value resolves to 1 regardless of input, so the
            // centred page is fully opaque and unscaled.
            fun getInterpolation(input: Float) =
                when {
                    position < 0 -> accelerateInterpolator.getInterpolation(input)
                    position > 0 -> decelerateInterpolator.getInterpolation(input)
                    else -> 1f
                }

            val titleView = page.findViewById<TextView>(R.id.title)
            val descriptionView = page.findViewById<TextView>(R.id.description)
            val imageView = page.findViewById<ImageView>(R.id.image)

            when {
                // Pages more than one width to the left are made invisible and their offsets
                // reset.
                position < -1 -> {
                    titleView.alpha = 0f
                    descriptionView.alpha = 0f
                    imageView.alpha = 0f
                    titleView.translationX = 0f
                    descriptionView.translationX = 0f
                    imageView.translationX = 0f
                }
                position <= 1 -> {
                    // Fades twice as fast as the page moves: position 0.25 gives 0.5, and at half
                    // a page, 0.5 or -0.5, the value is already 0 before interpolation.
                    val alpha = 1 - abs(position) * 2
                    titleView.alpha = getInterpolation(alpha)
                    descriptionView.alpha = getInterpolation(alpha)
                    imageView.alpha = getInterpolation(alpha)

                    // Only pages to the right lag behind, by up to pageOffsetDp; at position 0.5
                    // the content shifts an extra 40 dp in pixels.
                    if (position >= 0) {
                        titleView.translationX = position * pageOffsetDp
                        descriptionView.translationX = position * pageOffsetDp
                        imageView.translationX = position * pageOffsetDp
                    } else {
                        titleView.translationX = 0f
                        descriptionView.translationX = 0f
                        imageView.translationX = 0f
                    }

                    // Анимируем иконку только на последнем экране
                    if (pageId == pagesCount - 1) {
                        // Shrinks the image as the last page moves away: position 0.5 gives about
                        // 0.8 and position 1 about 0.6 before interpolation.
                        val scale = 1 - abs(position) * 0.39999998f
                        imageView.scaleX = getInterpolation(scale)
                        imageView.scaleY = getInterpolation(scale)
                    }
                }
                else -> {
                    // Pages more than one width to the right hide their text and reset every
                    // translation.
                    titleView.alpha = 0f
                    descriptionView.alpha = 0f
                    titleView.translationX = 0f
                    descriptionView.translationX = 0f
                    imageView.translationX = 0f
                }
            }
        }
    }

    companion object {

        /**
         * 80 dp converted to pixels once and shared by every transformer; it is the largest
         * horizontal lag.
         */
        private val pageOffsetDp = ScreenUtils.dpToPx(80f)

        private const val ARG_MULTI_PAGE_ONBOARDING = "key_multi_page_onboarding_args"

        /**
         * Creates the fragment with the OnboardingArgs that onCreate requires under
         * ARG_MULTI_PAGE_ONBOARDING.
         */
        fun newInstance(args: OnboardingArgs) =
            OnboardingFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_MULTI_PAGE_ONBOARDING, args)
                }
            }

    }

}
