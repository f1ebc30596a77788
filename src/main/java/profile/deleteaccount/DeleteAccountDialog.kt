/*
 * Bottom sheet that asks the user to confirm account deletion and passes the choice to an injected
 * presenter. Dependencies are injected in onCreate, the view binding is made in onCreateView, and
 * the presenter is attached with its saved state in onViewCreated and detached in onDestroyView.
 * The presenter drives the sheet back through setLoading, close and startAppAndFinish.
 */
package profile.deleteaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.binding.DeleteAccountBottomSheetBinding as DeleteAccountBinding
import app.core.mvp.BaseBottomSheetDialog
import app.core.resources.ScreenUtils
import app.di.AppComponentHolder
import com.zennomex.designsystem.button.ButtonComponent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject
import screenstarter.AppScreenStarter

class DeleteAccountDialog : BaseBottomSheetDialog(), DeleteAccountView {

    companion object {
        fun newInstance(): DeleteAccountDialog {
            return DeleteAccountDialog()
        }
    }

    @Inject
    lateinit var presenter: DeleteAccountPresenter

    @Inject
    lateinit var appScreenStarter: AppScreenStarter

    private lateinit var binding: DeleteAccountBinding

    override fun showMessage(message: String) {
    }

    /**
     * Shows the presenter's loading flag on the delete button: true puts it in its loading state,
     * and false restores the default state.
     */
    override fun setLoading(flag: Boolean) {
        if (flag) {
            binding.deleteButton.setState(ButtonComponent.ButtonState.LOADING)
        } else {
            binding.deleteButton.setState(ButtonComponent.ButtonState.DEFAULT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before onViewCreated reads presenter; reading a lateinit
        // property that has not been set throws.
        AppComponentHolder.getProfileInjector().injectDeleteAccountDialog(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DeleteAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching first means the presenter stops calling back into this sheet before its views
        // are torn down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        // Sets the scroll area's height to the full screen height instead of the height given in
        // the layout.
        binding.contentScroll.layoutParams = binding.contentScroll.layoutParams.apply {
            height = ScreenUtils.getScreenHeight(view.context)
        }
        // Attached only after the binding and layout exist, because the presenter's callbacks such
        // as setLoading reach into binding.
        presenter.attachView(this, getSavedPresenterState())

        binding.deleteButton.setOnClickListener {
            presenter.deleteAccount()
        }

        binding.cancelButton.setOnClickListener {
            presenter.cancel()
        }

        // Open the sheet fully expanded, skipping the collapsed state
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Restarts the app from the hosting activity and then finishes that activity; if the sheet is
     * no longer attached to an activity, nothing happens.
     */
    override fun startAppAndFinish() {
        activity?.apply {
            appScreenStarter.startApp(this)
            finish()
        }
    }

    /**
     * Delegates saving to the presenter; the state given to attachView comes from
     * getSavedPresenterState.
     */
    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun close() {
        dismiss()
    }
}
