/*
 * Shows a bottom sheet whose content comes from DebugUiComponentsBinding and keeps that content
 * clear of the on-screen keyboard. onCreateView inflates the layout. onViewCreated then registers
 * a callback through doOnApplyWindowInsets, and that callback sets the root's bottom padding to
 * the keyboard height. No controls are wired here.
 */
package app.debugpanel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getIme
import app.binding.DebugUiComponentsBinding

class DebugPanelStubFragment : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DebugUiComponentsBinding

    companion object {
        /**
         * The fully qualified class name serves as the fragment tag, so callers can look up a
         * shown instance by it.
         */
        private val className = DebugPanelStubFragment::class.java.name

        val tag: String
            get() = className

        fun newInstance(): BottomSheetDialogFragment = DebugPanelStubFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DebugUiComponentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.doOnApplyWindowInsets { v, insets -> applyInsets(v, insets) }
    }

    /**
     * Only the bottom padding changes: a 300 px keyboard gives 300 px of padding, and a hidden
     * keyboard gives 0.
     */
    private fun applyInsets(view: View, insets: WindowInsetsCompat) {
        val imeHeight = insets.getIme().bottom
        view.updatePadding(bottom = imeHeight)
    }
}
