/*
 * Shows a non-cancelable loading dialog with a description, addressed by fragment tag. The
 * companion show builds one through Builder only when no fragment with that tag exists, and adds
 * it synchronously with showNow. The companion dismiss looks it up by the same tag. The
 * description travels in the arguments and is put into the text view in onCreateView.
 */
package dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.core.mvp.CurtainIds
import app.core.mvp.LayoutIds
import utils.DialogUtils

class LoadingDialogFragment : DialogFragment() {
    private lateinit var dialogDescription: TextView
    private lateinit var progressBar: ProgressBar

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(LayoutIds.LOADING_DIALOG, container, false)
        dialogDescription = rootView.findViewById(CurtainIds.DESCRIPTION)
        progressBar = rootView.findViewById(CurtainIds.PROGRESS)
        // A missing or null description leaves the text from the layout.
        arguments?.getString(KEY_DESCRIPTION)?.let(dialogDescription::setText)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent decor background lets the layout draw its own shape across the full width.
        dialog?.window?.apply {
            decorView.background = ColorDrawable(Color.TRANSPARENT)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {
        private const val KEY_DESCRIPTION = "key_description"

        fun show(
                fragmentManager: FragmentManager,
                description: String,
                tag: String,
        ) {
            // Because showNow commits immediately, an immediate second call with the same tag
            // finds the fragment and does nothing.
            if (fragmentManager.findFragmentByTag(tag) as LoadingDialogFragment? == null) {
                Builder()
                        .setDescription(description)
                        .build()
                        .showNow(fragmentManager, tag)
            }
        }

        fun dismiss(fragmentManager: FragmentManager, tag: String) {
            // The lookup yields null when no dialog with this tag is present; that null is passed
            // on unchanged.
            val dialogFragment = fragmentManager.findFragmentByTag(tag) as LoadingDialogFragment?
            DialogUtils.dismissFragmentDialog(dialogFragment)
        }
    }

    class Builder {
        private var description: String? = null

        fun setDescription(description: String?) = apply { this.description = description }

        fun build(): LoadingDialogFragment = LoadingDialogFragment().apply {
            arguments = createArguments()
            // Being non-cancelable blocks both back and outside-touch dismissal, so only dismiss
            // closes it.
            isCancelable = false
        }

        private fun createArguments(): Bundle = Bundle().apply {
            putString(KEY_DESCRIPTION, description)
        }
    }
}
