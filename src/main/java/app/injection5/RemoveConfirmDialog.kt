/*
 * Shows a centered dialog that cannot be canceled, with one message and an OK button, and passes
 * its events to RemoveConfirmPresenter. onCreate injects the presenter and navigator,
 * onViewCreated attaches the view and reports how the dialog was shown, and onDestroyView detaches
 * it. When OK is pressed, the presenter calls back closeDialog, which opens the store.
 */
package app.injection5

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.CoreUtils
import app.core.mvp.BaseDialogFragment
import app.core.resources.StoreNavigator
import app.di.component.ComponentFactory
import app.inappupdate.InAppUpdateApiHolder
import app.resources.LayoutIds
import app.resources.StringIds
import app.resources.ViewIds
import javax.inject.Inject
import logging.GlobalLoggerHolder
import ui.CoreUiHolder

class RemoveConfirmDialog : BaseDialogFragment(), RemoveConfirmView {

    @Inject
    lateinit var uiUtils: StoreNavigator

    @Inject
    lateinit var presenter: RemoveConfirmPresenter

    init {
        // Neither back nor a tap outside closes the dialog, so the OK button is its only way
        // forward.
        isCancelable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must finish here, before onViewCreated reads presenter; an unset lateinit
        // field throws when it is first read.
        ComponentFactory.builder()
                .create(
                        InAppUpdateApiHolder.getApi(),
                        CoreUtils.coreUtilsApi,
                        CoreUiHolder.coreUiApi,
                        GlobalLoggerHolder.getLoggerOrThrow()
                )
                .inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Swaps the window's default background for a transparent one, so only the inflated
            // layout is visible.
            window?.decorView?.background = ColorDrawable(Color.TRANSPARENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.dialog_fragment_at_align_center, container, false).apply {
            // The message string takes the app name as its format argument.
            findViewById<TextView>(ViewIds.tv_message).text = getString(StringIds.db_exist, getString(StringIds.app_name))

            findViewById<View>(ViewIds.btn_ok).setOnClickListener { onConfirmClick(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this, savedPresenterState)
        // A non-null savedInstanceState means the fragment was recreated, so the presenter logs a
        // restore rather than a first show.
        presenter.trackViewShown(savedInstanceState != null)
    }

    override fun onPersistPresenterState(outState: Bundle) {
        presenter.saveState(outState)
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun closeDialog() {
        // Does not dismiss the fragment here; it only asks StoreNavigator to open the store.
        uiUtils.openMarketplace()
    }

    private fun onConfirmClick(view: View) {
        presenter.confirmRemoval()
    }

    companion object {

        private val TAG = RemoveConfirmDialog::class.java.name

        /**
         * Exposes the private TAG, which is the class's full name, as a read-only value.
         */
        val tag
            get() = RemoveConfirmDialog.TAG

        fun newInstance(): RemoveConfirmDialog {
            return RemoveConfirmDialog()
        }
    }
}
