package inappupdate

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.CoreUtils
import app.core.mvp.BaseDialogFragment
import app.core.resources.StoreNavigator
import app.core.view.setOnSingleClick
import app.di.component.ComponentFactory
import app.inappupdate.InAppUpdateApiHolder
import appupdate.AppUpdateInfo
import app.inappupdate.model.AppUpdateRepository
import app.order.source.UpdateSource
import app.resources.LayoutIds
import app.resources.ViewIds
import com.zennomex.core.util.NullContextException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import logging.GlobalLoggerHolder
import errorlog.ErrorLogger
import ui.CoreUiHolder

/**
 * DialogFragment для отображения FLEXIBLE обновления приложения
 */
class FlexibleUpdateFragment : BaseDialogFragment(), FlexibleUpdateView {

    @Inject
    lateinit var presenter: FlexibleUpdatePresenter

    @Inject
    lateinit var router: StoreNavigator

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun close() {
        StoreNavigator.dismissFragmentDialog(this)
    }

    /**
     * Called when the dialog is cancelled, for example by back press or an outside tap.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        presenter.onCancelled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must finish before the presenter is used. A missing UpdateSource argument
        // throws here.
        ComponentFactory.builder()
            .dependencies(
                InAppUpdateApiHolder.getApi(),
                CoreUtils.coreUtilsApi,
                CoreUiHolder.coreUiApi,
                GlobalLoggerHolder.getLoggerOrThrow()
            )
            .build()
            .create(arguments?.getSerializable(KEY_IN_APP_UPDATE_FLEXIBLE_ARGS) as UpdateSource? ?: throw IllegalArgumentException("${javaClass.name} requires argument with key $KEY_IN_APP_UPDATE_FLEXIBLE_ARGS of type ${UpdateSource::class.java.name}"))
            .inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A transparent window background lets only the inflated layout's shape show.
        return super.onCreateDialog(savedInstanceState).apply { window?.decorView?.background = ColorDrawable(Color.TRANSPARENT) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.dialog_in_app_update, container, false).apply {
            findViewById<View>(ViewIds.button_close).setOnSingleClick { presenter.onCloseClicked() }
            findViewById<View>(ViewIds.button_update).setOnSingleClick { presenter.onAcceptClicked() }
        }
    }

    override fun onDestroyView() {
        // Detaches before the view is destroyed so presenter callbacks find no view.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this, getSavedPresenterState())
        // A non-null savedInstanceState means the dialog was recreated, so the show is tracked as
        // restored.
        presenter.onRestored(savedInstanceState != null)
    }

    override fun showUpdate(appUpdateManager: AppUpdateRepository, appUpdateInfo: AppUpdateInfo) {
        // With no attached activity the flow cannot start, and Crashlytics records a
        // NullContextException instead.
        activity?.let {
            try {
                // update type 0 with request code 27
                appUpdateManager.startUpdateFlow(appUpdateInfo, 0, it, 27)
            } catch (e: Exception) {
                // Failures to start the flow are logged and not rethrown.
                ErrorLogger.log(e)
            }
        } ?: FirebaseCrashlytics.getInstance().recordException(NullContextException())
    }

    companion object {

        internal const val KEY_IN_APP_UPDATE_FLEXIBLE_ARGS = "key_in_app_update_flexible_args"
        val TAG = FlexibleUpdateFragment::class.java.name

        /**
         * Создаёт экземпляр FlexibleUpdateFragment
         * @param flexibleUpdateSource Источник события обновления, обязательный аргумент
         */
        fun newInstance(flexibleUpdateSource: UpdateSource) = FlexibleUpdateFragment().apply {
            // The source is kept in arguments so it survives recreation; onCreate reads it back.
            arguments = Bundle().apply { putSerializable(KEY_IN_APP_UPDATE_FLEXIBLE_ARGS, flexibleUpdateSource) }
        }
    }

}
