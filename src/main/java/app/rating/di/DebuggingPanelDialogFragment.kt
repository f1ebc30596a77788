/*
 * Shows a bottom-sheet debug panel whose buttons, switches and city spinner act on app-wide
 * services: file logs, response and image caches, request statistics, stats and analytics flags,
 * and a regional test mode. Dependencies are injected in onCreate and the binding is inflated in
 * onCreateView, and setupViews, called from onViewCreated, relies on both earlier steps. Work runs
 * in two private coroutine scopes, one on the main dispatcher and one on IO, and results come back
 * as short toasts. Both scopes are cancelled in onDestroy, and two job fields keep log and
 * statistics sends from overlapping.
 */
package app.rating.di

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import binding.DebuggingPanelBinding
import cache.ResponseCache
import app.core.view.setOnSingleClick
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import repository.config.RepositoryUrlConfig
import app.core.resources.BuildFlavor
import app.core.resources.ResourceProvider
import app.di.AppComponentHolder
import app.core.resources.dpToPx
import endpoint.Endpoint
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.log.FileLogger
import app.requests.LogsRepository
import regions.RegionsInteractor
import app.server2.ServerEndpoint
import network.httpclient.RequestStatistics
import tgf.core.constants.TGFService

class DebuggingPanelDialogFragment : BottomSheetDialogFragment() {
    @Inject lateinit var fileLogger: FileLogger

    @Inject lateinit var resourceProvider: ResourceProvider
    @Inject lateinit var regionsInteractor: RegionsInteractor
    @Inject lateinit var logsRepository: LogsRepository

    private lateinit var binding: DebuggingPanelBinding
    /**
     * Last log-sending coroutine; sendLogs checks isActive on it to refuse a second send while one
     * is still running.
     */
    private var sendLogsJob: Job? = null
    /**
     * Last statistics-sending coroutine, checked the same way by sendRequestsStat.
     */
    private var sendRequestsStatJob: Job? = null
    /**
     * Set while a "send logs" click is being handled and cleared once sendLogs returns.
     */
    private var logsSendRequested: Boolean = false

    /**
     * Each scope has its own Job, so the cancel calls in onDestroy stop every coroutine launched
     * from it; the handler absorbs uncaught failures of launched coroutines.
     */
    private val mainScope =
        CoroutineScope(Job() + Dispatchers.Main + DefaultExceptionHandler())
    /**
     * Used only for clearing the image caches, which touches the disk; results are reported back
     * through mainScope.
     */
    private val ioScope =
        CoroutineScope(
            Job() + Dispatchers.IO + IoExceptionHandler(),
        )

    private fun onSendLogsClicked() {
        if (!logsSendRequested) {
            logsSendRequested = true
            sendLogs()
            logsSendRequested = false
        }
    }

    private fun onClearLogsClicked() {
        clearLogs()
    }

    private fun onClearCacheClicked() {
        clearCache()
    }

    private fun onClearImagesCacheClicked() {
        clearImagesCache()
    }

    private fun onSendRequestsStatClicked() {
        sendRequestsStat()
    }

    /**
     * buttonView is unused; only the new checked state is forwarded.
     */
    private fun onStatsSwitchChanged(
        buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        Endpoint.setStatsEnabled(isChecked)
    }

    /**
     * Does nothing when the fragment is no longer attached and context is null, so late coroutine
     * results are dropped without a toast.
     */
    private fun showToast(text: String) {
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    private fun clearCache() {
        mainScope.launch {
            ResponseCache.clearCache()
            showToast("Кэш очищен")
        }
    }

    private fun clearImagesCache() {
        // The context is read once, before launching, so the IO coroutine keeps a non-null
        // reference; if the fragment is detached the method returns without clearing anything.
        val context = context ?: return
        ioScope.launch {
            try {
                Glide.get(context).clearMemory()
                Glide.get(context).clearDiskCache()
                // Every child of the app cache directory is removed recursively; listFiles returns
                // null if the directory can't be listed, and the safe call then skips deletion.
                context.cacheDir.listFiles()
                    ?.forEach { file ->
                        file.deleteRecursively()
                    }
                // Toasts are shown through mainScope so they run on the main thread rather than on
                // the IO coroutine.
                mainScope.launch { showToast("Кэш очищен") }
            } catch (ex: Throwable) {
                // Any failure in the block becomes a toast with the exception message, or a fixed
                // fallback text when the message is null.
                mainScope.launch { showToast(ex.message ?: "Error") }
            }
        }
    }

    private fun clearLogs() {
        mainScope.launch {
            fileLogger.clear()
            showToast("Логи удалены")
        }
    }

    private fun applyInsetsPadding(
        view: View,
        insets: WindowInsetsCompat,
    ) {
        // Only the bottom padding follows the keyboard inset and the other sides keep their
        // values. For an inset bottom of 300 px the view gets 300 px bottom padding, replacing any
        // bottom padding from the layout.
        val bottomOffsetPx = insets.getImeInsets().bottom
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            bottomOffsetPx,
        )
    }

    private fun sendLogs() {
        val sendLogsJobLocal = sendLogsJob
        // A second tap while the previous send is still running only shows a waiting toast.
        if (sendLogsJobLocal?.isActive == true) {
            showToast("Все еще собираю логи...")
            return
        }
        sendLogsJob =
            mainScope.launch {
                showToast("Собираю логи, подождите...")
                // The logger is flushed before sendLogs is called, and the boolean it returns
                // picks which result toast is shown.
                fileLogger.flush()
                val sent = fileLogger.sendLogs(0)
                if (sent) {
                    showToast("Логи отправлены")
                } else {
                    showToast("Не удалось отправить логи")
                }
            }
    }

    private fun sendRequestsStat() {
        // Sending requires RequestStatistics to be enabled; otherwise the user is told and no
        // coroutine starts.
        if (!RequestStatistics.isEnabled) {
            showToast("Статистика выключена 😥")
            return
        }
        if (sendRequestsStatJob?.isActive == true) {
            showToast("В процессе...")
            return
        }
        sendRequestsStatJob =
            mainScope.launch {
                showToast("Собираю статистику, подождите...")
                // A failing summary call is turned into an empty string, so it ends in the same
                // no-statistics toast as an empty summary and nothing is sent.
                val summary =
                    try {
                        RequestStatistics.summary()
                    } catch (e: Throwable) {
                        ""
                    }
                if (summary.length <= 0) {
                    showToast("Статистики нет 😥")
                    return@launch
                }
                // The summary is sent with a fixed title, and isOk on the response chooses the
                // result toast.
                val response =
                    logsRepository.send("Acme repository statistic", summary)
                if (response.isOk) {
                    showToast("Отправлено!")
                } else {
                    showToast("Не удалось отправить")
                }
            }
    }

    private fun setupViews() {
        binding.commonDebugPanelSendLogs.setOnSingleClick { onSendLogsClicked() }
        binding.commonDebugPanelClearLogs.setOnSingleClick { onClearLogsClicked() }
        binding.commonDebugPanelClearCache.setOnSingleClick { onClearCacheClicked() }
        binding.commonDebugPanelClearImagesCache.setOnSingleClick { onClearImagesCacheClicked() }
        binding.commonDebugPanelSendRequestsStat.setOnSingleClick { onSendRequestsStatClicked() }
        // Each option is a label paired with a (number, TGFService) pair. Index 0 is the NO entry
        // in both branches, which the selection listener treats as turning test mode off; the
        // build flavor decides which other entries are offered.
        val options = buildList {
            if (BuildFlavor.isWbTaxiBuild) {
                add("NO" to (-1 to TGFService.WB_TAXI))
                add("WB_TAXI_UZ" to (825 to TGFService.WB_TAXI_UZ))
                add("WB_TAXI_KG" to (828 to TGFService.WB_TAXI_KG))
                add("WB_TAXI_BY" to (829 to TGFService.WB_TAXI_BY))
            } else {
                add("NO" to (-1 to TGFService.TAXI_CTMB))
                add("TAXI_CTMB" to (45 to TGFService.TAXI_CTMB))
            }
        }
        binding.commonDebugTestCity.adapter =
            PanelOptionAdapter(
                options,
            )
        // When test mode is on, the spinner moves to the entry whose number equals
        // RegionsInteractor.cityId. Example: with isWbTaxiBuild true and cityId 828, indexOfFirst
        // yields 2; an unmatched cityId yields -1 and the spinner keeps its first entry.
        if (regionsInteractor.isTestMode) {
            val index =
                options
                    .indexOfFirst { it.second.first == RegionsInteractor.cityId }
            if (index != -1) {
                binding.commonDebugTestCity.setSelection(index, false)
            }
        }
        binding.commonDebugTestCity.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // Any position other than 0 passes its number and service to enableTestMode.
                    if (position == 0) {
                        regionsInteractor.disableTestMode()
                    } else {
                        val option = options[position]
                        regionsInteractor.enableTestMode(option.second.first, option.second.second)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        // The current flag is written to the switch before the listener is attached, so this
        // initial isChecked assignment does not call setStatsEnabled.
        binding.commonDebugPanelStatsEnabled.isChecked = Endpoint.isStatsEnabled()
        binding.commonDebugPanelStatsEnabled.setOnCheckedChangeListener { buttonView, isChecked ->
            onStatsSwitchChanged(buttonView, isChecked)
        }

        // Same order as the stats switch: state first, then listener.
        binding.commonDebugPanelAnalytics.isChecked = Endpoint.isAnalyticsEnabled()
        binding.commonDebugPanelAnalytics.setOnCheckedChangeListener { buttonView, isChecked ->
            onAnalyticsSwitchChanged(buttonView, isChecked)
        }

        binding.commonDebugPanelMakeCrash.setOnSingleClick { triggerCrash() }
        binding.commonDebugPanelMapRepositoryAddresses.setOnSingleClick { logRepositoryAddresses() }
    }

    private fun onAnalyticsSwitchChanged(
        buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        Endpoint.setAnalyticsEnabled(isChecked)
    }

    /**
     * Applying !! to the null local always throws a NullPointerException, and nothing here catches
     * it.
     */
    private fun triggerCrash() {
        val instance: Context? = null
        instance!!
    }

    private fun logRepositoryAddresses() {
        // Hosts from RepositoryUrlConfig.addresses are joined one per line into a single debug log
        // entry.
        val repositoryAddressesString =
            RepositoryUrlConfig.addresses
                .joinToString("\n") { addressToString(it) }
        Log.d("DebugAddresses", repositoryAddressesString)
    }

    private fun addressToString(address: ServerEndpoint) = address.host.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before onViewCreated, because setupViews reads regionsInteractor and
        // an unassigned lateinit field would throw.
        AppComponentHolder.getDebuggingPanelInjector().injectDebuggingPanelDialogFragment(this)
    }

    override fun onDestroy() {
        // Cancelling both scopes stops any pending send or cache job so it doesn't outlive the
        // fragment.
        mainScope.cancel()
        ioScope.cancel()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // binding is lateinit; setupViews in onViewCreated relies on it being assigned here first.
        binding = DebuggingPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        view.setInsetsListener { v, insets -> applyInsetsPadding(v, insets) }
        setupViews()
    }

    /**
     * tag is the fully qualified class name, usable as the fragment tag, and newInstance returns a
     * fresh panel with no arguments.
     */
    companion object Factory {
        private val TAG: String = DebuggingPanelDialogFragment::class.java.name

        val tag: String get() = TAG

        fun newInstance(): BottomSheetDialogFragment {
            return DebuggingPanelDialogFragment()
        }
    }

    /**
     * Only the label of each pair is displayed; the payload T is kept for getItem but never
     * rendered.
     */
    private class PanelOptionAdapter<out T : Any>(
        private val items: List<Pair<String, T>>,
    ) : BaseAdapter() {
        override fun getCount(): Int {
            return items.size
        }

        /**
         * Returns the whole label-payload pair, not just the label.
         */
        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup,
        ): View {
            val item = items[position]
            // A recycled TextView is reused as it is, and only newly created views get the 16 dp
            // padding and light gray text; the label is set in both cases. BaseAdapter's
            // getDropDownView delegates here, so dropdown rows look the same.
            val tv: TextView =
                (
                    convertView as TextView?
                        ?: TextView(parent.context).apply {
                            val padding = dpToPx(16f)
                            setPadding(padding, padding, padding, padding)
                            setTextColor(Color.LTGRAY)
                        }
                ).also { s ->
                    s.text = item.first
                }
            return tv
        }
    }
}
