/*
 * Shows a single onboarding page and reports the user's choice back to the launching activity.
 * newInstance packs the arguments into the fragment bundle as a parcelable, and onCreate reads
 * them back and passes them to the injected presenter. onCreateView inflates and wires the views,
 * then onViewCreated attaches and starts the presenter. The presenter renders the page through
 * showPage and ends the flow with finish or close. Button clicks and back presses go to the
 * presenter unchanged.
 */
package onboarding2

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core3.ResourceProvider
import app.core3.updateThemeContext
import app.di.AppComponentHolder
import app.resids.BaseFragment
import app.theme2.ThemeAttributes
import app.ui.util.requireThemeContext
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.onboarding.OnboardingArgs
import com.zennomex.presentation.onboarding.OnboardingItem
import core.auth.di.SingleOnboardingPresenter
import feature.DialogCallback
import javax.inject.Inject

class SingleOnboardingFragment : BaseFragment(), SingleOnboardingView, DialogCallback {

    private lateinit var image: ImageView
    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var positiveButton: ButtonComponent
    private lateinit var negativeButton: ButtonComponent
    @Inject
    internal lateinit var resourceProvider: ResourceProvider
    @Inject
    internal lateinit var presenter: SingleOnboardingPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before the presenter is used a few lines below. onDestroy
        // releases the component again.
        AppComponentHolder.getOnboardingComponent().inject(this)
        // A missing argument fails fast with an exception naming the expected key and type,
        // instead of leaving the presenter without data.
        val args = arguments?.getParcelable<OnboardingArgs>(ARG_ONBOARDING_ARGS) ?: throw IllegalArgumentException("${javaClass.name} " +
                "requires argument with key $ARG_ONBOARDING_ARGS of type ${OnboardingArgs::class.java.name}")
        presenter.setArgs(args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(
                R.layout.fragment_onboarding_single_page, container, false)
        // Resolves theme attributes from the inflated view's context and passes them to
        // updateThemeContext before any child view is looked up.
        updateThemeContext(ThemeAttributes.resolveAttr(requireThemeContext(view)))
        image = view.findViewById(R.id.image)
        title = view.findViewById(R.id.title)
        description = view.findViewById(R.id.description)
        positiveButton = view.findViewById(R.id.positive_button)
        negativeButton = view.findViewById(R.id.negative_button)
        positiveButton.setOnClickListener { onPositiveClick(it) }
        negativeButton.setOnClickListener { onNegativeClick(it) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attach comes before start, so the presenter already has a view to call when it starts.
        // savedPresenterState comes from the base fragment.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the onboarding component that onCreate injected from.
        AppComponentHolder.clearOnboardingComponent()
    }

    override fun onDestroyView() {
        // Detach comes before the base teardown and pairs with the attach in onViewCreated.
        presenter.detachView(this)
        super.onDestroyView()
    }

    private fun onPositiveClick(v: View) {
        presenter.onPositiveClick()
    }

    private fun onNegativeClick(v: View) {
        presenter.onNegativeClick()
    }

    /**
     * Forwards the base fragment's save hook so the presenter can write its own state into the
     * bundle.
     */
    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun showPage(item: OnboardingItem) {
        image.setImageResource(item.imageResId)
        title.setText(item.title)
        description.setText(item.description)
        positiveButton.setTitle(item.actionButtonText)
        // The background colour is applied only when the item supplies one. Otherwise the button
        // keeps its current colour.
        item.actionButtonBackground?.let { positiveButton.setButtonColor(it) }
        // This branch can only show the negative button and never hides it. Without additional
        // text, the button's visibility is left as it was.
        item.additionalButtonText?.let {
            negativeButton.setTitle(it)
            negativeButton.setVisible(true)
        }
    }

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    /**
     * Cancel path: reports RESULT_CANCELED, then finishes the host activity with a crossfade. It
     * does nothing if the fragment has no activity.
     */
    override fun close() {
        activity?.let {
            it.setResult(Activity.RESULT_CANCELED)
            it.finish()
            it.overridePendingTransition(R.anim.transition_crossfade_in,
                    R.anim.transition_crossfade_out)
        }
    }

    /**
     * Completion path: the same steps as close, but it reports RESULT_OK to the caller.
     */
    override fun finish() {
        activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
            it.overridePendingTransition(R.anim.transition_crossfade_in,
                    R.anim.transition_crossfade_out)
        }
    }

    companion object {

        private const val ARG_ONBOARDING_ARGS = "key_single_page_onboarding_args"

        /**
         * Use this to create the fragment, because onCreate throws when the bundle lacks the
         * parcelable stored here.
         */
        fun newInstance(args: OnboardingArgs): SingleOnboardingFragment {
            val fragment = SingleOnboardingFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_ONBOARDING_ARGS, args)
            fragment.arguments = bundle
            return fragment
        }
    }
}
