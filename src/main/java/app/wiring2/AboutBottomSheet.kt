/*
 * A bottom sheet of debug actions. onCreate injects its three lateinit fields from a component
 * built out of the fragment providers map, and onViewCreated then binds the buttons that use them.
 * Each navigation button shows its target on the parent fragment's child manager and then
 * dismisses this sheet. The copy button puts the stored push token on the clipboard or shows a
 * toast when there is none. The bottom padding follows the keyboard height.
 */
package app.wiring2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import app.about.di.AboutComponentHolder
import app.about.di.AboutDependencies
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getIme
import app.core.resources.ResourceProvider
import clipboard.ClipboardHelper
import app.designsystem.debug.DesignSystemDebugPanel
import app.di3.getFragmentProviders
import app.settings.AppPreferences
import app.res.ids.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AboutBottomSheet : BottomSheetDialogFragment() {

    /**
     * These fields are set only by injectFragment in onCreate, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var screenLauncher: ScreenLauncher
    lateinit var appPrefs: AppPreferences
    lateinit var resourceUtils: ResourceProvider
    companion object { val className: String = AboutBottomSheet::class.java.name
        fun create(): BottomSheetDialogFragment = AboutBottomSheet()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This cast throws if the map has no AboutDependencies entry, or if the entry is of
        // another type.
        val deps = getFragmentProviders()[AboutDependencies::class.java] as AboutDependencies
        val component = AboutComponentHolder.getComponent(deps)
        // Injection has to finish before onViewCreated, because the click handlers read the
        // injected fields.
        component.injectFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(
            R.layout.toolbarLayout,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners(view)
    }

    private fun bindClickListeners(view: View) {
        // The safe call skips the listener when the layout lacks this id, so a missing button
        // fails silently.
        view.findViewById<View>(R.id.toggleButton)?.setOnClickListener {
            showFeatureTogglePanel()
        }

        view.findViewById<View>(R.id.dismissButton)?.setOnClickListener {
            dismissFeature()
        }

        view.findViewById<View>(R.id.openFirstButton)?.setOnClickListener {
            openFirstScreen()
        }

        view.findViewById<View>(R.id.openSecondButton)?.setOnClickListener {
            openSecondScreen()
        }

        view.findViewById<View>(R.id.copyButton)?.setOnClickListener {
            copy()
        }

        view.doOnApplyWindowInsets { view, insets ->
            applyBottomInsets(view, insets)
        }
    }

    private fun copy() {
        val token = appPrefs.gcmToken
            // A null token shows the message text instead of copying, so the clipboard keeps its
            // old content.
            if (token != null) {
                copyToken(token, resourceUtils.getString(R.string.titleText))
            } else {
                showToast(resourceUtils.getString(R.string.messageText))
            }
    }

    private fun copyToken(token: String, title: String) {
        // While the fragment is detached, activity is null and nothing is copied.
        activity?.let { activity ->
            ClipboardHelper.copyToClipboard(activity, token)
        }

    }

    private fun showToast(messageText: String) {
        context?.let { context ->
            Toast.makeText(context, messageText, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showFeatureTogglePanel() {
        // Showing on the parent's child manager lets the new sheet outlive this one once it
        // dismisses. With no parent fragment, nothing opens and this sheet stays open.
        parentFragment?.let { parent ->
            NewFeatureTogglePanel()
                .show(
                    parent.childFragmentManager,
                    "NewFeatureTogglePanel"
                )
            dismiss()
        }
    }

    private fun dismissFeature() {
        parentFragment?.let { parent ->
            DesignSystemDebugPanel.show(parent.childFragmentManager)
            dismiss()
        }
    }
    private fun applyBottomInsets(
        view: View,
        insets: WindowInsetsCompat
    ) {
        // Only the bottom padding changes, and it is replaced rather than added to. A keyboard 800
        // px tall gives 800 px of bottom padding, and a hidden keyboard gives 0.
        val imeBottom = insets
            .getIme()
            .bottom

        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            imeBottom
        )
    }
    private fun openFirstScreen() {
        // As with the other actions, a missing parent fragment means no screen opens and no
        // dismiss happens.
        parentFragment?.let { parent ->
            screenLauncher.showFirstScreen(parent.childFragmentManager)
            dismiss()
        }
    }

    private fun openSecondScreen() {
        parentFragment?.let { parent ->
            screenLauncher.showSecondScreen(parent.childFragmentManager)
            dismiss()
        }
    }
}
