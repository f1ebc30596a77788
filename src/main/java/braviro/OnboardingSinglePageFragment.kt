/*
 * Shows one onboarding page and turns the user's choice into a result for the host activity. In
 * onCreate the fragment is injected and its Bundle arguments go to the presenter. Views are looked
 * up and wired in onCreateView, attached to the presenter in onViewCreated and detached in
 * onDestroyView. The buttons and the back press only forward to the presenter, which drives the
 * screen back through showItem, close and finish.
 */
package braviro

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import backpress.BackPressHandler
import app.core.mvp.BaseFragment
import app.core.resources.ResourceProvider
import app.core.resources.setStatusBarColor
import app.core.view.requireThemeContext
import app.core.view.setVisibleState
import app.di.AppComponentHolder
import app.ui.theme.ThemeAttrs
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.onboarding.OnboardingArgs
import com.zennomex.presentation.onboarding.OnboardingItem
import javax.inject.Inject
import onboarding.OnboardingView

class OnboardingSinglePageFragment : BaseFragment(),
OnboardingSinglePageView,
BackPressHandler
{

    companion object
    {
        // Arguments travel in a Bundle so they survive fragment recreation; onCreate throws when
        // ARG_ARGS is absent, so instances must come from this factory.
        fun newInstance(args: OnboardingArgs): OnboardingSinglePageFragment = OnboardingSinglePageFragment().apply {
            val bundle = Bundle().apply {
                putParcelable(ARG_ARGS, args)
            }
            arguments = bundle
        }

        private const val ARG_ARGS = "key_single_page_onboarding_args"
    }

    @Inject lateinit var presenter : OnboardingView
    private lateinit var imageView: ImageView
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var positiveButton: ButtonComponent
    private lateinit var negativeButton: ButtonComponent
    @Inject
    lateinit var router: ResourceProvider

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Injection must come first because presenter is lateinit and would throw on the setArgs
        // call below if still unset.
        AppComponentHolder.getMiscFragmentInjector().injectOnboardingSinglePageFragment(this)
        // A missing Bundle or missing key yields null and raises IllegalArgumentException, failing
        // fast instead of showing an empty page.
        presenter.setArgs(arguments?.getParcelable<OnboardingArgs>(ARG_ARGS)
                          ?: throw IllegalArgumentException("${javaClass.getName()} requires argument with key $ARG_ARGS of type ${OnboardingArgs::class.java.getName()}"))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        val view = inflater.inflate(R.layout.fragment_onboarding_single_page, container, false)
        // The color is resolved from a theme attribute against the view's own theme context, so it
        // follows the active theme.
        setStatusBarColor(ThemeAttrs.getRippleThemeAttr(view.requireThemeContext()))
        imageView = view.findViewById(R.id.image)
        titleView = view.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)
        positiveButton = view.findViewById(R.id.positive_button)
        negativeButton = view.findViewById(R.id.negative_button)

        positiveButton.setOnClickListener {
            presenter.finish()
        }
        // The negative button calls closeOnBack, while the system back press calls close; the
        // presenter decides what each leads to.
        negativeButton.setOnClickListener {
            presenter.closeOnBack()
        }
        return view
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Clears the shared injector; the next onCreate obtains one again through
        // getMiscFragmentInjector.
        AppComponentHolder.clearMiscFragmentInjector()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // start runs only after attachView, so the presenter already has this view when it calls
        // showItem.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onDestroyView()
    {
        // Detaching before super stops presenter calls into views that are being torn down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onPersistPresenterState(savedState: Bundle)
    {
        presenter.saveState(savedState)
    }

    // Optional fields are applied only when present, and the negative button is never hidden here,
    // so without additionalButtonText its visibility stays as the layout sets it.
    override fun showItem(item: OnboardingItem)
    {
        imageView.setImageResource(item.imageResId)
        titleView.setText(item.title)
        descriptionView.setText(item.description)
        positiveButton.setTitle(item.actionButtonText)
        item.actionButtonBackground?.let {
            positiveButton.setButtonColor(it.toInt())
        }
        item.additionalButtonText?.let {
            negativeButton.setTitle(it)
            negativeButton.setVisibleState(true)
        }
    }

    override fun onBackPressed()
    {
        presenter.close()
    }

    override fun close()
    {
        // With no host activity, nothing happens and no result is set.
        activity?.apply {
            setResult(Activity.RESULT_CANCELED)
            finish()
            // Called after finish so the crossfade replaces the default exit animation.
            overridePendingTransition(R.anim.transition_crossfade_in, R.anim.transition_crossfade_out)
        }
    }

    override fun finish()
    {
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
            overridePendingTransition(R.anim.transition_crossfade_in, R.anim.transition_crossfade_out)
        }
    }
}
