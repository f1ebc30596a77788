/*
 * Bottom sheet dialog fragment that inflates SheetBinding and pads its root view at the bottom by
 * the keyboard inset, so the content sits above the on-screen keyboard. The companion gives a tag
 * and a factory for showing the sheet.
 */
package app.rating.di

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.binding.SheetBinding
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PaddedBottomSheet : BottomSheetDialogFragment() {

    companion object {

        val tag: String = PaddedBottomSheet::class.java.name

        fun createSheet(): BottomSheetDialogFragment = PaddedBottomSheet()
    }

    /**
     * This is assigned in onCreateView; because it is lateinit, reading it earlier throws.
     */
    private lateinit var binding: SheetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setInsetsListener { insetView, insets -> applyBottomInset(insetView, insets) }
    }
    
    private fun applyBottomInset(view: View, insets: WindowInsetsCompat) {
        val imeInsets = insets.getImeInsets()
        // Only the bottom padding changes and the other sides keep their values. A zero IME bottom
        // inset resets the padding to zero.
        view.updatePadding(bottom = imeInsets.bottom)
    }
}
