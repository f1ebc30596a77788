/*
 * Hosts modal curtains as child fragments of this fragment, each tagged with an id chosen by the
 * caller. When created, the fragment hands itself to the core UI API. Once its view exists, it
 * registers with the injected holder so other code can call its show, change and dismiss methods.
 * showCurtain picks a curtain class from the SheetHeight, queues the content until the curtain is
 * ready and adds the curtain to the container view. Later calls find a curtain by its tag, or take
 * the last child fragment as the top one.
 */
package com.zennomex.core.ui.curtain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import curtain.ContentCurtainFragment
import core.CurtainFragmentsHolder
import com.zennomex.core.util.NullContextException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import curtain2.BaseCurtainFragment
import curtain2.ExpandedCurtainFragment
import curtain2.HalfExpandedCurtainFragment
import curtain2.SimpleCurtainFragment
import databinding.ModalCurtainsBinding
import ui.CurtainsApi
import ui.CoreUiHolder
import app.ui.insets.getSystemBarsInsets
import app.ui.insets.setInsetsListener
import javax.inject.Inject
import app.core.mvp.CurtainIds
import ui.sheet.NavigationMode
import ui.sheet.SheetHeight
import app.core.resources.safeChildFragmentManager

class ModalCurtainsContainerFragment : Fragment() {

    @Inject
    lateinit var curtainFragmentsHolder: CurtainFragmentsHolder

    private lateinit var viewBinding: ModalCurtainsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        // The cast throws if the core UI API is not a CurtainsApi; injection must finish
        // before onViewCreated uses curtainFragmentsHolder.
        val coreUiApi = CoreUiHolder.coreUiApi as CurtainsApi
        coreUiApi.showModalCurtains(this@ModalCurtainsContainerFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = ModalCurtainsBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Registration happens before the activity check, so the holder receives this fragment
        // even when the method returns early below.
        curtainFragmentsHolder.register(this@ModalCurtainsContainerFragment)

        // Without an activity, a non-fatal report is recorded and no insets listener is installed.
        if (activity == null) {
            val e = NullContextException()
            FirebaseCrashlytics.getInstance().recordException(e)
            return
        }

        // A bottom system-bar inset above zero, for example 48 px, expands the last child if it is
        // a ContentCurtainFragment. With no children, or a child of another type, nothing happens.
        view.setInsetsListener(
            block = { _, insets ->
                if (insets.getSystemBarsInsets().bottom > 0) findLastInsetsListener()?.expand()
            })
    }

    private fun createCurtain(
        sheetHeight: SheetHeight,
        modalSheetArguments: ModalCurtainArguments?
    ): BaseCurtainFragment {
        // The when is exhaustive over SheetHeight, so each height maps to exactly one curtain
        // class, and a new enum value will not compile without a branch.
        return when (sheetHeight) {
            SheetHeight.WRAP_CONTENT -> SimpleCurtainFragment.newInstance(modalSheetArguments)
            SheetHeight.DOUBLE_ANCHOR -> HalfExpandedCurtainFragment.newInstance(modalSheetArguments)
            SheetHeight.FULL_SCREEN -> ExpandedCurtainFragment.newInstance(modalSheetArguments)
        }
    }

    /**
     * Takes a dismissed curtain out of the container (BaseCurtainFragment calls it once hidden).
     */
    fun addFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .remove(fragment)
            .commitAllowingStateLoss()
    }

    fun addViewToCurtain(
        view: View,
        params: ViewGroup.LayoutParams?,
        curtainId: String,
        overlapCurtainContent: Boolean
    ) {
        // Does nothing when no curtain has this tag. overlapCurtainContent is passed on as the
        // flag that skips the half-expanded anchor.
        findCurtain(curtainId)?.attachView(
            view = view,
            params = params,
            setSkipHalfExpandedAnchor = overlapCurtainContent
        )
    }

    fun showCurtain(
        contentFragment: Fragment,
        curtainType: SheetHeight,
        arguments: ModalCurtainArguments?,
        curtainId: String
    ) {
        val curtainFragment = createCurtain(curtainType, arguments)
        // Showing the content is deferred through whenReady because the curtain has not yet been
        // added when this line runs.
        curtainFragment.whenReady { it.showContent(contentFragment, NavigationMode.REPLACE) }
        // commit() runs asynchronously and throws once state is saved, unlike the
        // commitAllowingStateLoss used for removal. Reusing a curtainId leaves two fragments with
        // one tag, and tag lookups then reach only one of them.
        childFragmentManager.beginTransaction()
            .add(CurtainIds.curtainsContainer, curtainFragment, curtainId)
            .commit()
    }

    fun changeCurtainContent(contentFragment: Fragment, curtainId: String, transitionType: NavigationMode) {
        findCurtain(curtainId)?.let {
            it.showContent(contentFragment, transitionType)
        }
    }

    fun dismissCurtain(curtainId: String) {
        findCurtain(curtainId)?.dismiss()
    }

    fun dismissTopCurtain(): Boolean {
        // The count is taken before dismissing. It is true for any child fragment, even a
        // non-curtain one, and false when the manager is null. With two curtains, the last one is
        // dismissed and true is returned.
        val hasCurtain = (safeChildFragmentManager?.fragments?.size ?: 0) > 0
        findLastCurtain()?.dismiss()
        return hasCurtain
    }

    private fun findCurtain(tag: String): BaseCurtainFragment? {
        // as? gives null when the tag belongs to a fragment that is not a curtain.
        return childFragmentManager.findFragmentByTag(tag) as? BaseCurtainFragment
    }

    private fun findLastCurtain(): BaseCurtainFragment? {
        return safeChildFragmentManager?.let {
            // With no fragments, lastIndex is -1, so getOrNull returns null rather than throwing.
            it.fragments.run { getOrNull(lastIndex) } as? BaseCurtainFragment
        }
    }

    private fun findLastInsetsListener(): ContentCurtainFragment? {
        return if (childFragmentManager.fragments.isNotEmpty()) {
            childFragmentManager.fragments.lastOrNull() as? ContentCurtainFragment
        } else null
    }
}
