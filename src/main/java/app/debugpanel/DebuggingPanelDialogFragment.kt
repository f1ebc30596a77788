/*
 * Bottom-sheet debug panel whose buttons and switches send or clear file logs, clear data and
 * image caches, send request statistics, toggle test region tracking and two server debug flags,
 * force a crash and log repository hosts. Dependencies are injected in onCreate, the view is
 * inflated in onCreateView, and onViewCreated applies keyboard insets and wires the controls. Work
 * runs in two private coroutine scopes, one on Main and one on IO. Each scope has a SupervisorJob
 * and a handler that drops failures, and both are cancelled in onDestroy. logsJob and statsJob
 * keep repeated taps from starting duplicate sends.
 */
package app.debugpanel

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getIme
import app.binding.DebugPanelBinding
import app.cache.Cache
import app.core3.FeatureFlags
import app.core3.ResourceProvider
import app.di.AppComponentHolder
import app.httpclient.RequestStats
import app.log.FileLogger
import app.payment.data.LogsRepository
import regions.RegionsInteractor
import app.server.ServerSettings
import app.ui.util.setOnSingleClick
import app.utils.FileUtils
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.config.RepositoryUrlConfig
import tgf.core.constants.TGFService

class DebuggingPanelDialogFragment : BottomSheetDialogFragment() {

    @Inject lateinit var fileLogger: FileLogger
    @Inject lateinit var resourceProvider: ResourceProvider
    @Inject lateinit var regionsInteractor: RegionsInteractor
    @Inject lateinit var logsRepository: LogsRepository

    private lateinit var binding: DebugPanelBinding
    /**
     * These hold the most recently launched send, and their isActive checks reject new taps while
     * that send is still running.
     */
    private var logsJob: Job? = null
    private var statsJob: Job? = null

    /**
     * Set while a send tap is being handled and reset once sendLogs returns.
     */
    private var logsSending = false

    /**
     * Main-thread scope for actions that end in a toast. Because of the SupervisorJob, one failing
     * action does not cancel the others.
     */
    private val mainScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + MainScopeErrorHandler()
    )

    /**
     * Used only by clearImagesCache for disk work, which switches back to Dispatchers.Main to show
     * its toasts.
     */
    private val ioScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + IoScopeErrorHandler()
    )

    companion object {
        private val className = DebuggingPanelDialogFragment::class.java.name

        val tag: String
            get() = className

        fun newInstance(): BottomSheetDialogFragment = DebuggingPanelDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before bindButtons, which reads regionsInteractor, and before any
        // action uses the injected fields.
        AppComponentHolder.component.inject(this)
    }

    override fun onDestroy() {
        // Once cancelled, neither scope runs new launches, so any pending actions stop with the
        // fragment.
        mainScope.cancel()
        ioScope.cancel()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DebugPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.doOnApplyWindowInsets { v, insets -> applyInsets(v, insets) }
        bindButtons()
    }

    private fun bindButtons() {
        binding.commonDebugPanelSendLogs.setOnSingleClick {
            // Repeated sends are also rejected inside sendLogs by the logsJob check, which shows a
            // toast while logs are still being collected.
            if (!logsSending) {
                logsSending = true
                sendLogs()
                logsSending = false
            }
        }

        binding.commonDebugPanelClearLogs.setOnSingleClick { clearLogs() }

        binding.commonDebugPanelClearCache.setOnSingleClick { clearCache() }

        binding.commonDebugPanelClearImagesCache.setOnSingleClick { clearImagesCache() }

        binding.commonDebugPanelSendRequestsStat.setOnSingleClick { sendRequestsStat() }

        // The switch state is set before its listener is attached, so this initial assignment does
        // not call setTracking or clearTracking.
        binding.testCity.isChecked = regionsInteractor.getIsTrackingEnabled()
        binding.testCity.setOnCheckedChangeListener { _, isChecked ->
            when {
                isChecked -> {
                    // The brand flag chooses the tracking pair: the alternative brand uses 825
                    // with TGFService.D, and otherwise 45 with TGFService.TAXI_CTMB.
                    if (FeatureFlags.isAlternativeBrand) {
                        regionsInteractor.setTracking(825, TGFService.D)
                    } else {
                        regionsInteractor.setTracking(45, TGFService.TAXI_CTMB)
                    }
                }
                else -> {
                    regionsInteractor.clearTracking()
                }
            }
        }

        // Same pattern as testCity: testPayments mirrors debug flag two and testMaps mirrors debug
        // flag one.
        binding.testPayments.isChecked = ServerSettings.getDebugFlagTwo()
        binding.testPayments.setOnCheckedChangeListener { _, isChecked ->
            ServerSettings.setDebugFlagTwo(isChecked)
        }

        binding.testMaps.isChecked = ServerSettings.getDebugFlagOne()
        binding.testMaps.setOnCheckedChangeListener { _, isChecked ->
            ServerSettings.setDebugFlagOne(isChecked)
        }

        binding.commonDebugPanelMakeCrash.setOnSingleClick {
            // This is thrown directly in the click handler, outside both coroutine scopes, so
            // neither error handler sees it.
            throw NullPointerException()
        }

        binding.commonDebugPanelMapRepositoryAddresses.setOnSingleClick {
            // Each address contributes its host on its own line, so two addresses produce one log
            // entry with two lines.
            val list = RepositoryUrlConfig.addresses.joinToString("\n") { address ->
                address.host.toString()
            }
            Log.d("DebugAddresses", list)
        }
    }

    private fun applyInsets(view: View, insets: WindowInsetsCompat) {
        val imeHeight = insets.getIme().bottom
        view.updatePadding(bottom = imeHeight)
    }

    private fun clearCache() {
        // If Cache.clearCache throws, MainScopeErrorHandler drops the exception and no toast
        // appears.
        mainScope.launch {
            Cache.clearCache()
            showToast("Кэш очищен")
        }
    }

    private fun clearLogs() {
        mainScope.launch {
            fileLogger.clear()
            showToast("Логи удалены")
        }
    }

    private fun clearImagesCache() {
        // With no context, because the fragment is detached, nothing is launched.
        context?.let {
            ioScope.launch {
                try {
                    Glide.d(it).c()
                    Glide.d(it).b()
                    // Each top-level entry of cacheDir is deleted; if listFiles returns null, this
                    // step is skipped.
                    it.cacheDir.listFiles()?.forEach { file -> FileUtils.deleteFile(file) }
                    withContext(Dispatchers.Main) { showToast("Кэш очищен") }
                } catch (throwable: Throwable) {
                    // Any failure in this block, including the calls above, produces a toast with
                    // its message, or "Error" when the message is null.
                    withContext(Dispatchers.Main) { showToast(throwable.message ?: "Error") }
                }
            }
        }
    }

    private fun showToast(text: String) {
        // When the fragment is detached, the toast is silently skipped.
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    private fun sendLogs() {
        if (logsJob?.isActive == true) {
            showToast("Все еще собираю логи...")
            return
        }

        logsJob = mainScope.launch {
            showToast("Собираю логи, подождите...")
            fileLogger.flush()
            // flush completes before sendLogs(0) is called, and the returned Boolean picks the
            // success or failure toast.
            val result = fileLogger.sendLogs(0)
            if (result) showToast("Логи отправлены") else showToast("Не удалось отправить логи")
        }
    }

    private fun sendRequestsStat() {
        // With statistics disabled, only a toast is shown and no job starts.
        if (RequestStats.isEnabled().not()) {
            showToast("Статистика выключена \uD83D\uDE25")
            return
        }

        if (statsJob?.isActive == true) {
            showToast("В процессе...")
            return
        }

        statsJob = mainScope.launch {
            showToast("Собираю статистику, подождите...")

            // A failure while building the report becomes an empty string, so it shows the same
            // "no statistics" toast instead of reaching the error handler.
            val string = try {
                RequestStats.buildReport()
            } catch (t: Throwable) {
                ""
            }

            if (string.isNotEmpty()) {
                // The report is sent under a fixed title, and isSuccess on the result picks the
                // toast.
                val result = logsRepository.sendLogs("Rideflow repository statistic", string)
                if (result.isSuccess()) {
                    showToast("Отправлено!")
                } else {
                    showToast("Не удалось отправить")
                }
            } else {
                showToast("Статистики нет \uD83D\uDE25")
            }
        }
    }

    /**
     * Installed in mainScope, so an uncaught failure ends only its own coroutine and skips that
     * action's closing toast.
     */
    private class MainScopeErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Failures of debug actions are ignored.
        }
    }

    /**
     * Installed in ioScope, where clearImagesCache already catches its own failures.
     */
    private class IoScopeErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Failures of debug actions are ignored.
        }
    }
}
