/*
 * A bottom sheet that asks the user to confirm account deletion and forwards the Delete and Cancel
 * taps to the injected presenter. The presenter is attached after the binding exists and detached
 * before the view is destroyed. In between, it calls back to toggle the delete button's loading
 * state, dismiss the sheet, or restart the app and finish the activity.
 */
package app.profile.deleteaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.binding.DeleteAccountBottomSheetBinding
import app.core3.DisplayUtils
import app.di.AppComponentHolder
import screenstarter.AppScreenStarter
import app.resids.BaseBottomSheetFragment
import com.zennomex.designsystem.button.ButtonComponent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject

internal class DeleteAccountDialog : BaseBottomSheetFragment(), DeleteAccountView {

    companion object Factory {

        fun create(): DeleteAccountDialog {
            return DeleteAccountDialog()
        }
    }

    @Inject
    lateinit var presenter: DeleteAccountPresenter

    @Inject
    lateinit var appScreenStarter: AppScreenStarter

    private lateinit var binding: DeleteAccountBottomSheetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onViewCreated reads presenter, because reading a lateinit
        // field early throws.
        AppComponentHolder.appComponent.inject(this)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DeleteAccountBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The presenter is detached before super.onDestroyView, so it lets go of this view while
        // the binding is still intact.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Sizing the scroll area to the full screen height lets the expanded sheet fill the
        // display.
        binding.contentScroll.layoutParams = binding.contentScroll.layoutParams.apply {
            height = DisplayUtils.getScreenHeight(view.context)
        }

        // The binding is already set here, so presenter callbacks such as showLoading can reach
        // the button safely.
        presenter.attachView(this, savedPresenterState)

        binding.deleteButton.setOnClickListener { presenter.deleteAccount() }
        binding.cancelButton.setOnClickListener { presenter.cancel() }

        // Only a BottomSheetDialog has a behavior to tune. With skipCollapsed set, the sheet opens
        // fully and dismisses without stopping at a half-height state.
        when (val bottomSheetDialog = dialog) {
            is BottomSheetDialog -> {
                bottomSheetDialog.behavior?.run {
                    skipCollapsed = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    override fun showMessage(message: String) {

    }

    /**
     * The button shows a loading state while the request runs and goes back to its default state
     * afterwards.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            binding.deleteButton.setState(ButtonComponent.ButtonState.LOADING)
        } else {
            binding.deleteButton.setState(ButtonComponent.ButtonState.DEFAULT)
        }
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    override fun navigateToAppAndFinish() {
        activity?.let {
            appScreenStarter.start(it)
            it.finish()
        }
    }

    /**
     * Lets the presenter write its own state into the bundle being saved.
     */
    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun close() {
        dismiss()
    }
}
