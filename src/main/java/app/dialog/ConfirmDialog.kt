/*
 * Shows a bottom sheet confirmation with an optional title, description and two buttons,
 * configured only through fragment arguments. Builder collects the texts and button styles and
 * packs them into arguments with withArgs. onViewCreated reads the same keys back and hides any
 * element whose text is null or blank. The caller attaches a ConfirmListener with setListener
 * after building. Each button click notifies the listener and then dismisses the sheet.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zennomex.designsystem.button.ButtonComponent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.DialogConfirmBinding
import app.ui.util.setVisible
import app.core3.withArgs

/**
 * Диалог с заголовком, описанием, двумя кнопками.
 */
class ConfirmDialog : BottomSheetDialogFragment() {

    /**
     * Both callbacks default to doing nothing, so a caller overrides only the one it cares about.
     */
    interface ConfirmListener {
        fun onPositive() = Unit
        fun onNegative() = Unit
    }

    private lateinit var viewBinding: DialogConfirmBinding
    private var listener: ConfirmListener? = null

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Once the sheet is shown, the background of the view's parent container is made
        // transparent, so only the inflated layout's own background shows.
        dialog.setOnShowListener {
            (view?.parent as View).background = ColorDrawable(Color.TRANSPARENT)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // viewBinding is lateinit and is assigned here, before onViewCreated reads it.
        viewBinding = DialogConfirmBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        // Clearing the listener on destroy stops the fragment from keeping a reference to the
        // caller after it is gone.
        listener = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title's visibility and text come from the same argument. For example, a title of "
        // " hides the view even though its text is still set.
        viewBinding.title.setVisible(!arguments?.getString(KEY_TITLE).isNullOrBlank())
        viewBinding.title.text = arguments?.getString(KEY_TITLE)
        viewBinding.description.setVisible(!arguments?.getString(KEY_DESCRIPTION).isNullOrBlank())
        viewBinding.description.text = arguments?.getString(KEY_DESCRIPTION)
        with(viewBinding.positiveButton) {
            setVisible(!arguments?.getString(KEY_POSITIVE_BUTTON_TEXT).isNullOrBlank())
            setTitle(arguments?.getString(KEY_POSITIVE_BUTTON_TEXT))
            // The type is stored as the enum name and restored with valueOf. A name that matches
            // no constant would throw here.
            arguments?.getString(KEY_POSITIVE_BUTTON_TYPE)?.let {
                setType(ButtonComponent.ButtonType.valueOf(it))
            }
        }
        viewBinding.positiveButton.setOnClickListener {
            // The listener runs before dismiss. With no listener set, a click only closes the
            // sheet.
            listener?.onPositive()
            dismiss()
        }
        with(viewBinding.negativeButton) {
            // The negative text stays null unless setNegativeButtonText was called, so by default
            // the sheet shows only the positive button.
            setVisible(!arguments?.getString(KEY_NEGATIVE_BUTTON_TEXT).isNullOrBlank())
            setTitle(arguments?.getString(KEY_NEGATIVE_BUTTON_TEXT))
            arguments?.getString(KEY_NEGATIVE_BUTTON_TYPE)?.let {
                setType(ButtonComponent.ButtonType.valueOf(it))
            }
        }
        viewBinding.negativeButton.setOnClickListener {
            listener?.onNegative()
            dismiss()
        }
    }

    class Builder {
        private var title: String? = null
        private var description: String? = null
        private var positiveButtonText: String? = null
        /**
         * The Builder has no setters for the button types, so built dialogs always use PRIMARY for
         * the positive button and SECONDARY for the negative one.
         */
        private var positiveButtonType: ButtonComponent.ButtonType = ButtonComponent.ButtonType.PRIMARY
        private var negativeButtonText: String? = null
        private var negativeButtonType: ButtonComponent.ButtonType = ButtonComponent.ButtonType.SECONDARY

        fun setTitle(title: String?) = apply {
            this.title = title
        }

        fun setDescription(description: String?) = apply {
            this.description = description
        }

        fun setPositiveButtonText(positiveButtonText: String) = apply {
            this.positiveButtonText = positiveButtonText
        }

        fun setNegativeButtonText(negativeButtonText: String) = apply {
            this.negativeButtonText = negativeButtonText
        }

        /**
         * Each call creates a new dialog. The listener is not part of the arguments and must be
         * attached separately with setListener.
         */
        fun build(): ConfirmDialog {
            return ConfirmDialog().withArgs {
                putString(KEY_TITLE, title)
                putString(KEY_DESCRIPTION, description)
                putString(KEY_POSITIVE_BUTTON_TEXT, positiveButtonText)
                putString(KEY_POSITIVE_BUTTON_TYPE, positiveButtonType.name)
                putString(KEY_NEGATIVE_BUTTON_TEXT, negativeButtonText)
                putString(KEY_NEGATIVE_BUTTON_TYPE, negativeButtonType.name)
            }
        }
    }

    companion object {
        /**
         * The same keys are used by Builder.build to write the arguments and by onViewCreated to
         * read them.
         */
        private const val KEY_TITLE = "key_title"
        private const val KEY_DESCRIPTION = "key_description"
        private const val KEY_POSITIVE_BUTTON_TEXT = "key_positive_button_text"
        private const val KEY_POSITIVE_BUTTON_TYPE = "key_positive_button_type"
        private const val KEY_NEGATIVE_BUTTON_TEXT = "key_negative_button_text"
        private const val KEY_NEGATIVE_BUTTON_TYPE = "key_negative_button_type"
    }
}
