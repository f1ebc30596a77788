/*
 * Shows a multi-page onboarding pager driven by OnboardingPresenter. onCreate injects dependencies
 * and passes the required OnboardingArgs to the presenter. onCreateView builds the pager,
 * indicator and continue button. onViewCreated attaches this view and starts the presenter, which
 * then calls back showPages, setCurrentPage, showContinueButton, close or finish. Page selections
 * and continue taps go to the presenter, a private page transformer fades and slides page content,
 * and the activity ends with a cancelled or OK result.
 */
package multipage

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
import com.zennomex.R
import com.zennomex.presentation.onboarding.OnboardingArgs
import com.zennomex.presentation.onboarding.OnboardingItem
import app.di.AppComponentHolder
import app.ui.util.setVisible
import javax.inject.Inject
import me.relex.circleindicator.CircleIndicator
import app.resids.BaseFragment
import feature.DialogCallback
import app.di.routing.OnboardingPresenter
import app.core3.DisplayUtils
import app.core3.ResourceProvider

class OnboardingFragment : BaseFragment(), DialogCallback, OnboardingView {

    /**
     * Recreated in showPages, because it needs the page count to find the last page.
     */
    private lateinit var pageTransformer: OnboardingPageTransformer
    private lateinit var adapter: OnboardingPagerAdapter
    private lateinit var continueButton: Button

    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerIndicator: CircleIndicator

    @field:Inject
    lateinit var resourceUtils: ResourceProvider

    @field:Inject
    lateinit var presenter: OnboardingPresenter

    companion object {
        /**
         * Horizontal slide given to page content per page width of swipe distance: 80dp converted
         * to pixels.
         */
        private val PAGE_OFFSET = DisplayUtils.dpToPx(80f)

        /**
         * The bundle key must match the one onCreate reads, or onCreate throws.
         */
        fun newInstance(args: OnboardingArgs): OnboardingFragment {
            val fragment = OnboardingFragment()
            val data = Bundle()
            data.putParcelable("key_multi_page_onboarding_args", args)
            fragment.arguments = data
            return fragment
        }
    }

    override fun showPages(items: List<OnboardingItem>) {
        adapter.setItems(items)

        // The transformer is built after the adapter holds the new items, so its page count, and
        // with it the last-page check, is current.
        val pagesCount = adapter.count
        pageTransformer = OnboardingPageTransformer(pagesCount)
        // true draws pages from last to first, so the page on the right is drawn underneath.
        viewPager.setPageTransformer(true, pageTransformer)

        // Bound after the pages exist, so the indicator shows one dot per page.
        viewPagerIndicator.setViewPager(viewPager)
    }

    override fun savePresenterState(savedPresenterState: Bundle) {
        presenter.saveState(savedPresenterState)
    }

    override fun setCurrentPage(pos: Int) {
        viewPager.setCurrentItem(pos, true)
    }

    override fun back() {
        presenter.back()
    }

    override fun close() {
        activity?.apply {
            // Reports RESULT_CANCELED to the caller, while finish reports RESULT_OK. The crossfade
            // pair replaces the default exit transition.
            setResult(Activity.RESULT_CANCELED)
            finish()
            overridePendingTransition(R.anim.transition_crossfade_in, R.anim.transition_crossfade_out)
        }
    }

    override fun finish() {
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
            overridePendingTransition(R.anim.transition_crossfade_in, R.anim.transition_crossfade_out)
        }
    }

    override fun showContinueButton() {
        // The guard keeps repeated calls from replaying the slide-in animation. The button takes
        // the indicator's place.
        if (continueButton.visibility != View.VISIBLE) {
            continueButton.setVisible(true)
            viewPagerIndicator.setVisible(false)
            continueButton.startAnimation(resourceUtils.loadAnimation2(R.anim.enter_from_bottom))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the presenter is used below.
        AppComponentHolder.onboardingComponent().inject(this)

        // Missing arguments fail at once with an IllegalArgumentException that names the expected
        // key and type.
        val args = arguments?.getParcelable<OnboardingArgs>("key_multi_page_onboarding_args")
            ?: throw IllegalArgumentException(this@OnboardingFragment.javaClass.name +
                    " requires argument with key key_multi_page_onboarding_args of type " +
                    OnboardingArgs::class.java.name)
        presenter.setArgs(args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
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

        continueButton.setOnClickListener { presenter.finishOnboarding() }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the onboarding component that onCreate injected from.
        AppComponentHolder.clearOnboardingComponent()
    }

    override fun onDestroyView() {
        // Detaches before the views are torn down, so the presenter stops calling into them.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching with the saved presenter state lets the presenter restore itself before start
        // runs.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    // Fades and shifts the page content while swiping; on the last page the image also scales
    private class OnboardingPageTransformer(private val pagesCount: Int) : ViewPager.PageTransformer {

        private val accelerateInterpolator: Interpolator = PathInterpolatorCompat.create(0.8f, 0f, 1f, 1f)
        private val decelerateInterpolator: Interpolator = PathInterpolatorCompat.create(0f, 0f, 0.8f, 1f)

        /**
         * position is the page's offset from the centre in page widths: 0 is centred, -1 is one
         * page to the left and 1 is one page to the right.
         */
        override fun transformPage(page: View, position: Float) {
            // The adapter stores the page index in the tag, so a page without an Int tag throws
            // here.
            val pageIndex = page.tag as Int
            val title = page.findViewById<TextView>(R.id.title)
            val description = page.findViewById<TextView>(R.id.description)
            val image = page.findViewById<ImageView>(R.id.image)
            // Pages more than one width to the left are fully hidden and have no shift.
            if (position < -1f) {
                title.alpha = 0f
                description.alpha = 0f
                image.alpha = 0f
                title.translationX = 0f
                description.translationX = 0f
                image.translationX = 0f
                return
            }
            if (position <= 1f) {
                // Alpha falls twice as fast as the offset and reaches 0 at half a page; for
                // example, position 0.25 gives 0.5. Past half a page the value is negative, and
                // the path interpolators clamp that to 0.
                val alpha = 1f - 2 * Math.abs(position)

                // Pages left of centre fade along the accelerating curve, and pages right of
                // centre along the decelerating one.
                if (position < 0) {
                    title.alpha = accelerateInterpolator.getInterpolation(alpha)
                    description.alpha = accelerateInterpolator.getInterpolation(alpha)
                    image.alpha = accelerateInterpolator.getInterpolation(alpha)
                } else if (position > 0) {
                    title.alpha = decelerateInterpolator.getInterpolation(alpha)
                    description.alpha = decelerateInterpolator.getInterpolation(alpha)
                    image.alpha = decelerateInterpolator.getInterpolation(alpha)
                } else {
                    title.alpha = 1f
                    description.alpha = 1f
                    image.alpha = 1f
                }

                // Only pages right of centre slide, by 80dp per page width; for example, position
                // 0.5 shifts by 40dp. Pages to the left keep no offset.
                if (position >= 0) {
                    title.translationX = PAGE_OFFSET * position
                    description.translationX = PAGE_OFFSET * position
                    image.translationX = PAGE_OFFSET * position
                } else {
                    title.translationX = 0f
                    description.translationX = 0f
                    image.translationX = 0f
                }

                // Only the last page's image scales. Scale drops by about 0.4 per page width, so
                // position 0.5 gives roughly 0.8 before the curve is applied.
                if (pageIndex == pagesCount - 1) {
                    val scale = 1f - Math.abs(position) * 0.39999998f
                    if (position < 0) {
                        image.scaleX = accelerateInterpolator.getInterpolation(scale)
                        image.scaleY = accelerateInterpolator.getInterpolation(scale)
                    } else if (position > 0) {
                        image.scaleX = decelerateInterpolator.getInterpolation(scale)
                        image.scaleY = decelerateInterpolator.getInterpolation(scale)
                    } else {
                        image.scaleX = 1f
                        image.scaleY = 1f
                    }
                }
                return
            }
            // Pages more than one width to the right hide their title and description and lose any
            // slide offset.
            title.alpha = 0f
            description.alpha = 0f
            title.translationX = 0f
            description.translationX = 0f
            image.translationX = 0f
        }
    }
}
