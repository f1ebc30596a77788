/*
 * A bottom sheet whose layout comes from the constructor. After its view is created, it places a
 * ToggleManagementFragment in its container and keeps its bottom padding equal to the keyboard
 * height.
 */
package app.wiring2

import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getIme
import app.featuretoggle.ui.ToggleManagementFragment
import app.res.ids.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class NewFeatureTogglePanel :
    BottomSheetDialogFragment (
        R.layout.dialogLayout
    ) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs every time the view is created, recreation included, so a new
        // ToggleManagementFragment replaces whatever the container held.
        childFragmentManager
            .beginTransaction()
            .replace(
                R.id.togglePanelContainer,
                ToggleManagementFragment()
            )
            .commit()

        view.doOnApplyWindowInsets { view, insets ->
            applyBottomInsets(view, insets)
        }
    }

    private fun applyBottomInsets(
        view: View,
        insets: WindowInsetsCompat
    ) {
        // The bottom padding is overwritten with the IME inset, which is 0 when the keyboard is
        // hidden.
        val imeInsets = insets
            .getIme()

        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            imeInsets.bottom
        )
    }
}
