/*
 * Hosts one MainCurtainFragment as a child fragment and forwards curtain calls to it; most calls
 * do nothing while no curtain exists. When there is no curtain, showCurtain stores the content
 * under a fixed key in pendingContents and adds a new curtain tagged with that same key. When the
 * curtain reports ready, onCurtainFragmentReady matches its tag to the stored entry, shows the
 * content, hands over the saved listener, then runs the ready listener and the queued
 * whenCurtainReady actions. The curtain is found as the last child fragment, so it must stay last
 * for these calls to reach it.
 */
package com.zennomex.core.ui.curtain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.mvp.CurtainIds
import bindings.MainCurtainContainerBinding
import com.zennomex.core.ui.curtain.maincurtain.MainCurtainFragment
import curtain.BaseBottomSheetFragment
import core.BottomSheetState
import core.CurtainFragmentsHolder
import core.BottomSheetCallback as CurtainListener
import ui.CurtainsApi
import ui.CoreUiHolder
import app.core.resources.safeChildFragmentManager
import javax.inject.Inject
import ui.sheet.NavigationMode
import ui.sheet.BottomSheetState as PeekHeightMode

class MainCurtainContainerFragment : Fragment() {

    /**
     * Holds the content, tag and peek height mode of a showCurtain call made before any curtain
     * existed.
     */
    private class CurtainEntry(
        private val contentFragment: Fragment,
        private val curtainId: String,
        private val fragmentTag: String,
        private val peekHeightMode: PeekHeightMode?
    ) {
        fun getContentFragment(): Fragment = contentFragment

        fun getFragmentTag(): String = fragmentTag

        fun getPeekHeightMode(): PeekHeightMode? = peekHeightMode
    }

    private lateinit var viewBinding: MainCurtainContainerBinding

    @Inject
    lateinit var curtainFragmentsHolder: CurtainFragmentsHolder
    private var onReadyListener: (() -> Unit)? = null
    private var curtainListener: CurtainListener? = null
    /**
     * Actions passed to whenCurtainReady before a curtain existed; they run once, in order, when
     * the curtain is ready.
     */
    private val pendingActions = ArrayList<() -> Unit>()
    private val pendingContents = HashMap<String, CurtainEntry>()

    private fun findCurtainFragment(): MainCurtainFragment? {
        // Gives null when the fragment manager is unavailable, there are no children, or the last
        // child is another type.
        return safeChildFragmentManager
            ?.fragments
            .orEmpty()
            .lastOrNull() as? MainCurtainFragment
    }

    private fun queueContent(
        contentFragment: Fragment,
        fragmentTag: String,
        peekHeightMode: PeekHeightMode?
    ) {
        val curtainFragment = findCurtainFragment()
        if (curtainFragment != null) {
            if (peekHeightMode != null) {
                curtainFragment.setPeekHeightMode(fragmentTag, peekHeightMode)
            }
        } else {
            // A second call before the curtain is ready overwrites the stored entry, so the latest
            // content wins, but no second curtain is added.
            val containsKey = pendingContents.containsKey("defCurtainId_001")
            pendingContents["defCurtainId_001"] =
                CurtainEntry(contentFragment, "defCurtainId_001", fragmentTag, peekHeightMode)
            if (!containsKey) {
                val curtain = MainCurtainFragment.create()
                childFragmentManager.beginTransaction()
                    .add(CurtainIds.CURTAIN_CONTAINER, curtain, "defCurtainId_001")
                    .commit()
                // The callback receives the ready curtain; `this` is this container, passed
                // because the handler is static.
                curtain.whenReady { onCurtainFragmentReady(this, it) }
            }
        }
    }

    fun getCurtainHeight(state: BottomSheetState): Int? {
        return findCurtainFragment()?.computePeekHeightFor(state)
    }

    fun resetCurtainState() {
        findCurtainFragment()?.collapse()
    }

    fun dismissCurtain(curtainId: String?) {
        if (curtainId != null) {
            (childFragmentManager.findFragmentByTag(curtainId) as? MainCurtainFragment)?.dismiss()
        } else {
            findCurtainFragment()?.dismiss()
        }
    }

    fun whenCurtainReady(listener: () -> Unit) {
        // Runs at once if a curtain exists; otherwise waits in pendingActions.
        if (findCurtainFragment() != null) {
            listener.invoke()
        } else {
            pendingActions.add(listener)
        }
    }

    fun hideCurtain() {
        findCurtainFragment()?.expand()
    }

    fun getCurtainTag(): String? {
        return findCurtainFragment()?.currentFragmentTag
    }

    fun isCurtainExpanded(): Boolean {
        // Returns the curtain's onBackPressed result, or false when no curtain exists.
        return findCurtainFragment()?.onBackPressed() ?: false
    }

    fun removeFragment(fragment: Fragment) {
        // Allows the removal even after state has been saved; the removal is then not recorded in
        // that saved state.
        childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    fun setCurtainListener(listener: CurtainListener) {
        findCurtainFragment()?.setBottomSheetListener(listener)
        // Kept so a curtain created later receives the same listener in onCurtainFragmentReady.
        curtainListener = listener
    }

    fun setDraggable(isDraggable: Boolean) {
        findCurtainFragment()?.setIsDraggable(isDraggable)
    }

    fun setOnReadyListener(listener: () -> Unit) {
        onReadyListener = listener
    }

    fun setPeekHeightMode(fragmentTag: String, mode: PeekHeightMode) {
        findCurtainFragment()?.setPeekHeightMode(fragmentTag, mode)
    }

    fun showCurtain(
        contentFragment: Fragment,
        transitionType: NavigationMode,
        fragmentTag: String,
        peekHeightMode: PeekHeightMode?
    ) {
        val curtainFragment = findCurtainFragment()
        if (curtainFragment != null) {
            if (peekHeightMode != null) {
                curtainFragment.setPeekHeightMode(fragmentTag, peekHeightMode)
            }
            // Peek mode is set before showing, so the new content uses it from the start.
            curtainFragment.showContent(contentFragment, transitionType, fragmentTag)
        } else {
            queueContent(contentFragment, fragmentTag, peekHeightMode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null keeps the framework from restoring saved child fragments, so any curtain
        // comes from a new showCurtain call. The cast throws unless coreUiApi is a CurtainsApi.
        super.onCreate(null)
        (CoreUiHolder.coreUiApi as CurtainsApi).showMainCurtain(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = MainCurtainContainerBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached only after the view exists, since the curtain container lives in this view.
        curtainFragmentsHolder.attach(this)
    }

    companion object {
        /**
         * After creation of the curtain we should check if there were any pending actions
         */
        private fun onCurtainFragmentReady(
            container: MainCurtainContainerFragment,
            fragment: BaseBottomSheetFragment
        ) {
            val tag = fragment.tag
            // An untagged curtain cannot be matched to pending content, so it is removed.
            if (tag == null) {
                container.removeFragment(fragment)
                return
            }

            // Removing the entry means each stored content is shown once; a second ready call for
            // the same tag finds nothing and removes that fragment.
            val entry = container.pendingContents.remove(tag)
            if (entry != null) {
                val peekHeightMode = entry.getPeekHeightMode()
                if (peekHeightMode != null) {
                    (fragment as? MainCurtainFragment)?.setPeekHeightMode(
                        entry.getFragmentTag(),
                        peekHeightMode
                    )
                }
                // REPLACE is used because this is the first content in a fresh curtain.
                fragment.showContent(
                    entry.getContentFragment(), NavigationMode.REPLACE, entry.getFragmentTag()
                )
                (fragment as? MainCurtainFragment)?.setBottomSheetListener(container.curtainListener)
                container.onReadyListener?.invoke()
                container.pendingActions.forEach {
                    it.invoke()
                }
                // Cleared after running. Actions added later run at once, because by then the
                // curtain is found.
                container.pendingActions.clear()
            } else {
                // A ready curtain whose tag has no stored content is removed, and the queued
                // actions stay queued.
                container.removeFragment(fragment)
            }
        }
    }
}
