package curtain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import app.core.resources.safeChildFragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zennomex.R
import com.zennomex.core.ui.curtain.FooterContainerImplFragment
import com.zennomex.core.ui.curtain.behavior.AbstractCurtainBottomSheetBehavior
import curtains.CurtainPresenter
import ui.sheet.NavigationMode

/**
 * A curtain: a bottom sheet (curtain_sheet) whose content is a child fragment in content_container,
 * with a footer (FooterContainerImplFragment, the presenter) that follows the sheet. Callbacks
 * given to whenReady run once the curtain has started, so its sheet and behavior are set up.
 */
abstract class BaseBottomSheetFragment : Fragment() {

    private var _binding: CurtainSheetBinding? = null
    val binding: CurtainSheetBinding
        get() = checkNotNull(_binding) { "The curtain has no view" }

    val bottomSheetView: View
        get() = binding.bottomSheet

    lateinit var bottomSheetBehavior: AbstractCurtainBottomSheetBehavior<View>
        private set

    /** The footer; set when the view is created. */
    protected var presenter: CurtainPresenter? = null

    /** True when the footer lies over the content, so no room is kept for it under the content. */
    protected var shouldAutoHeight = false

    private var ready = false
    private val readyCallbacks = ArrayList<(BaseBottomSheetFragment) -> Unit>()

    val rootViewTreeObserver: ViewTreeObserver?
        get() = view?.viewTreeObserver?.takeIf { it.isAlive }

    /** The tag of the content fragment shown now. */
    val currentFragmentTag: String?
        get() = safeChildFragmentManager?.findFragmentById(R.id.content_container)?.tag

    /** The room kept under the content (for the footer). */
    val extraBottomSpace: Int
        get() = binding.bsContentHeightStrategy.height

    /** The space above the content inside the sheet. */
    val contentTopOffset: Int
        get() = binding.content.paddingTop

    val backStackCount: Int
        get() = childFragmentManager.backStackEntryCount

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return CurtainSheetBinding.inflate(inflater, container, false).also { _binding = it }.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView) as AbstractCurtainBottomSheetBehavior<View>
        val footer = childFragmentManager.findFragmentById(R.id.footer_container) as? FooterContainerImplFragment
            ?: FooterContainerImplFragment().also { childFragmentManager.beginTransaction().add(R.id.footer_container, it).commitNow() }
        presenter = footer
    }

    override fun onStart() {
        super.onStart()
        if (!ready) {
            ready = true
            val callbacks = readyCallbacks.toList()
            readyCallbacks.clear()
            callbacks.forEach { it(this) }
        }
    }

    override fun onDestroyView() {
        ready = false
        presenter = null
        _binding = null
        super.onDestroyView()
    }

    /** Runs now when the curtain is ready, else once it is. */
    fun whenReady(callback: (BaseBottomSheetFragment) -> Unit) {
        if (ready) callback(this) else readyCallbacks.add(callback)
    }

    /**
     * Shows the fragment as the curtain's content. NAVIGATE_TO keeps the previous content on the
     * back stack, REPLACE does not.
     */
    fun showContent(fragment: Fragment, transitionType: NavigationMode, fragmentTag: String? = null) {
        val transaction = childFragmentManager.beginTransaction()
            .replace(R.id.content_container, fragment, fragmentTag)
        if (transitionType == NavigationMode.NAVIGATE_TO) {
            transaction.addToBackStack(fragmentTag)
        }
        transaction.commit()
    }

    /** Puts the view in the curtain's footer. */
    fun attachView(view: View, params: ViewGroup.LayoutParams?, setSkipHalfExpandedAnchor: Boolean) {
        shouldAutoHeight = setSkipHalfExpandedAnchor
        presenter?.setContent(view, params)
    }

    open fun shouldBlockBack(): Boolean = false

    /** True when the back press was used: blocked, or the content's back stack went back. */
    open fun onBackPressed(): Boolean {
        if (shouldBlockBack()) return true
        return backStackCount > 0 && childFragmentManager.popBackStackImmediate()
    }

    abstract fun dismiss()
}
