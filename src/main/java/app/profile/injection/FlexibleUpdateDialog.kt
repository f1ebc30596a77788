/*
 * Shows a flexible in-app update offer as a dialog with a transparent window background. The
 * dialog is set up by an UpdateSource passed as a serializable argument. onCreate builds a
 * dependency component from that source and attaches this fragment to it. Once the view exists,
 * the presenter is attached with saved state. Button taps and cancel go to the presenter, which
 * calls back through close and startFlexibleUpdate. The view is detached in onDestroyView.
 */
package app.profile.injection

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.CoreUtilsProvider
import app.core3.ExternalLinkOpener
import app.inappupdate.InAppUpdateHolder
import errorlog.ErrorLogger
import app.logging.holder.LoggerProvider
import app.network.NetworkProvider
import app.rating.di.RatingComponentFactory
import app.resids.BaseDialogFragment
import app.ui.util.onSingleClick
import app.update2.AppUpdateRepository
import app.update3.AppUpdateInfo
import app.cache3.UpdateSource
import com.zennomex.core.util.NullContextException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject

class FlexibleUpdateDialog : BaseDialogFragment(), FlexibleUpdateView {

    companion object {
        /**
         * Stores the source under the exact key onCreate reads back. A dialog created without this
         * argument throws in onCreate.
         */
        fun newInstance(flexibleUpdateSource: UpdateSource): FlexibleUpdateDialog {
            return FlexibleUpdateDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("key_in_app_update_flexible_args", flexibleUpdateSource)
                }
            }
        }

        fun getClassName() = className

        private val className = FlexibleUpdateDialog::class.java.name
    }

    @Inject
    lateinit var router: ExternalLinkOpener

    @Inject
    lateinit var presenter: FlexibleUpdatePresenter

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null argument throws IllegalArgumentException here, before onViewCreated
        // ever touches the lateinit presenter.
        RatingComponentFactory.factory().builder(
            InAppUpdateHolder.inAppUpdateApi,
            CoreUtilsProvider.getCoreUtilsApi(),
            NetworkProvider.getNetworkApi(),
            LoggerProvider.logger)
            .build().create(
                arguments?.getSerializable("key_in_app_update_flexible_args") as UpdateSource?
                    ?: throw IllegalArgumentException(
                        javaClass.name + " requires argument with key key_in_app_update_flexible_args of type " +
                            UpdateSource::class.java.name))
            .attachFragment(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.decorView?.background = ColorDrawable(Color.TRANSPARENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Neither button closes the dialog directly. The presenter decides and then calls close.
        return inflater.inflate(R.layout.flexible_update_dialog, container, false).apply {
            findViewById<View>(R.id.flexibleUpdateLaterButton).onSingleClick { presenter.dismissLater() }
            findViewById<View>(R.id.flexibleUpdateActionButton).onSingleClick { presenter.acceptUpdate() }
        }
    }

    override fun close() {
        ExternalLinkOpener.close(this)
    }

    override fun startFlexibleUpdate(
        appUpdateManager: AppUpdateRepository,
        appUpdateInfo: AppUpdateInfo
    ) {
        // Without a host activity the update flow cannot start. A NullContextException is recorded
        // to Crashlytics and the call returns silently.
        val activity = activity ?: run {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        // Failures while starting the flow are only logged. The presenter still closes the dialog
        // afterwards.
        try {
            // 0 is the flexible update type, 27 is the request code of the update flow
            appUpdateManager.startUpdateFlow(appUpdateInfo, 0, activity, 27)
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this, getSavedPresenterState())
        // A non-null saved state means the dialog was recreated. The presenter then logs a restore
        // instead of a first show.
        presenter.onViewRestored(savedInstanceState != null)
    }

    override fun onCancel(dialog: DialogInterface) {
        // Cancel, for example by back press or outside touch, reaches the presenter as a
        // dismissal. This is separate from the Later button path.
        super.onCancel(dialog)
        presenter.onDismiss()
    }
}
