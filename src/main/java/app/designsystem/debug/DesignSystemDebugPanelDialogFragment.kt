/*
 * A bottom sheet that shows every property in DesignToggles.all as a switch row and has a close
 * button that recreates the host activity. onViewCreated sets up three things in order: an inset
 * listener that pads the bottom by the IME height, the RecyclerView with a DesignToggleAdapter
 * backed by the design system's theme store, and the close button. Each switch writes its toggle
 * to that store as soon as it flips.
 */
package app.designsystem.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getIme
import app.component.DesignSystemHolder
import app.resources.R
import com.zennomex.designsystem.button.ButtonComponent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import designsystem.DesignToggles

internal class DesignSystemDebugPanelDialogFragment : BottomSheetDialogFragment() {

    companion object {

        /**
         * The return type is BottomSheetDialogFragment, so callers never see the internal class.
         */
        fun newInstance(): BottomSheetDialogFragment = DesignSystemDebugPanelDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_design_system_debug, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.doOnApplyWindowInsets { v, insets -> applyBottomInsets(v, insets) }

        setupRecycler(view)
        setupCloseButton(view)
    }

    /**
     * Only the bottom padding changes, and it is set to the IME inset. For example, a 300px
     * keyboard gives 300px of padding, and a hidden keyboard gives 0. Left, top and right keep
     * their current values.
     */
    private fun applyBottomInsets(view: View, insets: WindowInsetsCompat) {
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            insets.getIme().bottom
        )
    }

    private fun setupCloseButton(view: View) {
        val closeButton = view.findViewById<ButtonComponent>(R.id.close_button)
        closeButton.setOnClickListener(::onCloseClicked)
    }

    // Recreating the activity applies the changed toggles
    private fun onCloseClicked(view: View) {
        // The activity is null once the fragment is detached, and then the click does nothing.
        activity?.recreate()
    }

    private fun setupRecycler(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = DesignToggleAdapter(
            view.context,
            DesignToggles.all,
            DesignSystemHolder.getDesignSystemApi().getTheme()
        )
        // Adds a divider line between the vertically stacked rows.
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }
}
