/*
 * Lets the user browse, search and override feature toggles. onCreate resolves the fragment's
 * dependencies and binds the repository and toggle store, onCreateView wires the filter box and
 * attaches a ToggleAdapter that reports changes back through onToggle, and onStart loads the
 * toggles. items holds every loaded entry, and shownItems holds the filtered subset that the
 * adapter displays. A change either drops the local override or stores a new local value, then
 * refreshes its row. For toggles that need a restart, it offers a dialog that relaunches the app.
 */
package app.featuretoggle.ui

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.PendingIntentCompat
import androidx.fragment.app.Fragment
import app.di3.getFragmentProviders
import app.feature.fragment.FragmentDependencies
import app.feature.toggle.FeatureToggle
import app.feature.toggle.FeatureToggleStore
import app.feature.toggle.ToggleMode
import app.featuretoggle.databinding.ManagementBinding
import javax.inject.Inject
import kotlin.system.exitProcess

class ToggleManagementFragment : Fragment(), ToggleListener {
    @Inject
    lateinit var featureToggleManagementRepository: FeatureToggleRepository

    @Inject
    lateinit var featureToggle: FeatureToggleStore

    private lateinit var binding: ManagementBinding
    /**
     * Every toggle from the last loadToggles call; shownItems is the subset that matches the
     * filter and mirrors what was last passed to the adapter.
     */
    private var items = emptyList<FeatureToggleItem<*>>()
    private var shownItems = emptyList<FeatureToggleItem<*>>()
    /**
     * Created the first time a restart is requested and kept, so later requests show the same
     * dialog again.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dependencies = resolveDependencies(this)
        // onCreateView hands featureToggle to the adapter, so it relies on these bindings having
        // run in onCreate first.
        FieldBinder.bindPrimary(this, dependencies.featureToggleRepository())
        FieldBinder.bindAlternate(this, dependencies.featureToggle())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ManagementBinding.inflate(inflater, container, false)
        binding.filterInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(newText: CharSequence, start: Int, before: Int, count: Int) {
                // Each edit refilters the full list from scratch.
                applyFilter()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        val adapter = ToggleAdapter(featureToggle, this)
        binding.toggleList.adapter = adapter
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Reloaded on every start, so the list reflects the repository each time the screen
        // returns, with the current filter text reapplied.
        loadToggles()
    }

    override fun <T : Any> onToggle(event: ToggleEvent<T>) {
        // The change is stored before the row is refreshed.
        applyChange(event)
        val key = event.record.property.key
        val index = shownItems.indexOfFirst { it.property.key == key }
        // The index is taken from the filtered list the adapter shows, so the refreshed row
        // is the changed one.
        if (index >= 0) {
            val adapter = binding.toggleList.adapter as ToggleAdapter
            adapter.notifyItemChanged(index)
            // The restart prompt is raised only when the changed toggle's row is currently in the
            // filtered list.
            if (event.record.property.restartTheApp) {
                showRestartDialog()
            }
        }
    }

    private fun showRestartDialog() {
        if (dialog == null) {
            // Without an attached activity, no dialog is built or shown.
            val activity = activity ?: return
            dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.restart_title)
                .setMessage(R.string.restart_message)
                .setCancelable(false)
                .setPositiveButton(R.string.restart_confirm) { dialog, _ ->
                    dialog.dismiss()
                    restartApp(activity)
                }
                .setNegativeButton(R.string.restart_cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
        }
        dialog?.show()
    }

    private fun restartApp(activity: Activity) {
        Toast.makeText(activity, R.string.restart_toast, Toast.LENGTH_LONG).show()
        
        // Get the launcher activity intent for the package
        val launchIntent = activity.packageManager
            .getLaunchIntentForPackage(activity.packageName) ?: return

        // Create a pending intent to launch after the process is killed
        val pendingIntent = PendingIntentCompat.getActivity(
            activity,
            10245,
            launchIntent,
            PendingIntent.FLAG_CANCEL_CURRENT,
            false
        ) ?: return

        // Schedule the intent to trigger after 150ms
        val mgr = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC fires by wall-clock time and does not wake a sleeping device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 150, pendingIntent)

        // Kill the current process
        exitProcess(0)
    }


    private fun applyFilter() {
        // Names and descriptions are lowercased too, so matching ignores case.
        val filterText = binding.filterInput.text.toString().lowercase()
        // Blank text shows every toggle.
        val filtered = if (filterText.isBlank()) {
            items
        } else {
            val actualPattern = buildFilterPattern(filterText)
            items.filter { record ->
                record.name.lowercase().matches(actualPattern) ||
                        (record.description?.lowercase()?.matches(actualPattern) == true)
            }
        }

        val adapter = binding.toggleList.adapter as ToggleAdapter
        shownItems = filtered
        adapter.setItems(filtered)
    }

    /**
     * Wraps the text in .* unless it already starts or ends with it, so "abc" becomes ".*abc.*"
     * and ".*abc" also becomes ".*abc.*". The text keeps its regex meaning, so "a.c" also finds
     * "abc".
     */
    private fun buildFilterPattern(filterText: String): Regex {
        val sb = StringBuilder()
        if (!filterText.startsWith(".*")) {
            sb.append(".*")
        }
        sb.append(filterText)
        if (!filterText.endsWith(".*")) {
            sb.append(".*")
        }
        val pattern = sb.toString()
        // Text that is not a valid regex, such as "(", is matched literally instead.
        val actualPattern = try {
            Regex(pattern)
        } catch (e: IllegalArgumentException) {
            Regex(".*" + Regex.escape(filterText) + ".*")
        }
        return actualPattern
    }

    private fun loadToggles() {
        val features = featureToggleManagementRepository.getFeatureToggles()
        // name prefers the remote key and falls back to the local key; the local key is also the
        // description, so a search checks both.
        items = features.map {
            FeatureToggleItem(
                property = it,
                name = featureToggle.getRemoteKey(it) ?: featureToggle.getLocalKey(it),
                description = featureToggle.getLocalKey(it)
            )
        }
        // Reapplies the current filter text to the freshly loaded list.
        applyFilter()
    }

    fun <T : Any> applyChange(event: ToggleEvent<T>) {
        // REMOTE drops the local override so the remote value applies again; LOCAL stores newValue
        // as the override.
        when (event.sourceType) {
            ToggleMode.REMOTE -> {
                featureToggleManagementRepository.resetToRemote(event.record.property)
            }

            ToggleMode.LOCAL -> {
                val feature = event.record.property
                @Suppress("UNCHECKED_CAST")
                val value = event.newValue as Any
                feature as FeatureToggle<Any>
                featureToggleManagementRepository.setLocalValue(feature, value)
            }
        }
    }

    companion object {
        private val TAG = ToggleManagementFragment::class.java.name
        
        private fun resolveDependencies(fragment: ToggleManagementFragment): FragmentDependencies =
            fragment.getFragmentProviders()[FragmentDependencies::class.java] as FragmentDependencies
    }
}
