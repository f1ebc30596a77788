/*
 * Lists feature toggles with a search filter and writes a user's changes back through the injected
 * repository. onCreate injects the fields. onCreateView builds the binding and the adapter.
 * onStart loads items and filters them into shownItems, whose order matches the adapter rows.
 * onToggle stores the change and refreshes that row. For toggles marked restartTheApp, it shows a
 * non-cancelable dialog whose confirm button schedules a relaunch and ends the process.
 */
package app.featuretoggle.ui

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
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
import androidx.fragment.app.FragmentActivity
import app.di3.getFragmentProviders
import app.feature.fragment.FeatureToggleScreenDependencies
import app.feature.fragment.FragmentComponentFactory
import app.feature.toggle.FeatureToggleStore
import app.feature.toggle.ToggleMode
import app.featuretoggle.databinding.FeatureToggleManagementBinding
import java.util.Locale
import java.util.regex.PatternSyntaxException
import javax.inject.Inject
import kotlin.system.exitProcess

class FeatureToggleManagementFragment : Fragment(), ToggleListener {
    companion object {
        private val TAG = FeatureToggleManagementFragment::class.java.name
    }

    /**
     * Set in onCreateView, and read by applyFilter and onToggle, so both need the view to exist
     * first.
     */
    private lateinit var binding: FeatureToggleManagementBinding

    @Inject
    lateinit var featureToggleManagementRepository: FeatureToggleRepository

    @Inject
    lateinit var featureToggle: FeatureToggleStore

    /**
     * Built once on first need and reused afterwards, so repeated restart prompts show the same
     * dialog.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here so featureToggle is ready before onCreateView passes it to the
        // adapter.
        FragmentComponentFactory.create(dependencies = { getDependencies() }).inject(fragment = this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FeatureToggleManagementBinding.inflate(inflater, container, false)

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every keystroke re-filters the full items list.
            override fun onTextChanged(newText: CharSequence, start: Int, before: Int, count: Int) {
                applyFilter()
            }
        })

        val toggleAdapter = FeatureToggleManagementAdapter(featureToggle, listener = this)
        binding.recyclerView.adapter = toggleAdapter
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, so returning to the screen shows fresh repository contents.
        loadToggles()
    }

    /**
     * Holds every loaded toggle; shownItems holds the filtered subset in the order given to the
     * adapter.
     */
    private var items: List<FeatureToggleItem<*>> = emptyList()

    private var shownItems: List<FeatureToggleItem<*>> = emptyList()

    override fun <T> onToggle(event: UpdateToggleData<T>) {
        // The value is stored before the row refresh, so rebinding reads the new state.
        updateToggle(event)
        val index = shownItems.indexOfFirst { it.property.key == event.record.property.key }
        // A key not present in the shown items is ignored: no refresh and no restart prompt.
        if (index >= 0) {
            val adapter = binding.recyclerView.adapter as FeatureToggleManagementAdapter
            adapter.notifyItemChanged(index)
            if (event.record.property.restartTheApp) {
                showConfirmDialog()
            }
        }
    }

    private fun showConfirmDialog() {
        if (dialog == null) {
            val activity: FragmentActivity? = activity
            // With no attached activity the dialog stays null, and the next call tries to build it
            // again.
            dialog = if (activity != null) AlertDialog
                .Builder(activity)
                .setTitle(R.string.feature_toggle_restart_title)
                .setMessage(R.string.feature_toggle_restart_message)
                .setCancelable(false)
                .setPositiveButton(R.string.feature_toggle_restart_positive) { dialog, index ->
                    onRestartConfirmed(activity, dialog, index)
                }
                .setNegativeButton(R.string.feature_toggle_restart_negative) { dialog, index ->
                    onRestartCancelled(dialog, index)
                }
                .create() else null
        }
        dialog?.show()
    }

    private fun onRestartConfirmed(activity: FragmentActivity, dialog: DialogInterface, index: Int) {
        dialog.dismiss()
        restartApp(activity)
    }

    private fun onRestartCancelled(dialog: DialogInterface, index: Int) {
        dialog.dismiss()
    }

    // Wraps the filter text in ".*" so it matches anywhere in the value
    private fun buildFilterRegex(filterText: String): Regex =
        StringBuilder().apply {
            if (!filterText.startsWith(".*")) {
                append(".*")
            }
            append(filterText)
            if (!filterText.endsWith(".*")) {
                append(".*")
            }
        }.toString().toRegex()

    private fun loadToggles() {
        items = featureToggleManagementRepository
            .getFeatureToggles()
            .map {
                // The local key becomes the shown name and the remote key the description; the
                // filter searches both.
                FeatureToggleItem(
                    property = it,
                    name = featureToggle.getLocalKey(it),
                    description = featureToggle.getRemoteKey(it)
                )
            }
        applyFilter()
    }

    /**
     * Looks up the screen dependencies by class from this fragment's providers; "as" throws if the
     * result is not that type.
     */
    private fun getDependencies(): FeatureToggleScreenDependencies =
        getFragmentProviders(this)
            .get(FeatureToggleScreenDependencies::class.java) as FeatureToggleScreenDependencies

    // Schedules a relaunch of the app shortly after the process exits
    private fun restartApp(activity: Activity) {
        // The toast always shows. The relaunch and exit happen only when both a launch intent and
        // a pending intent exist; otherwise the method just returns.
        Toast.makeText(activity, R.string.feature_toggle_restarting, Toast.LENGTH_LONG).show()
        val packageManager = activity.packageManager
        val packageName = activity.packageName
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)

        if (launchIntent != null) {
            val pendingIntent = PendingIntentCompat.getActivity(
                activity,
                10245,
                launchIntent,
                PendingIntent.FLAG_CANCEL_CURRENT,
                false
            )

            if (pendingIntent != null) {
                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // An RTC alarm 150 ms ahead outlives exitProcess(0), so the launch intent starts a
                // fresh process.
                alarmManager[AlarmManager.RTC, System.currentTimeMillis() + 150] = pendingIntent
                exitProcess(0)
            }
        }
    }

    private fun applyFilter() {
        // Both the filter text and the searched fields are lowercased with Locale.ROOT, making the
        // match case-insensitive.
        val filterText = binding.searchInput.text.toString().lowercase(Locale.ROOT)
        val filtered = if (filterText.isBlank()) {
            items
        } else {
            val filterRegex = try {
                buildFilterRegex(filterText)
            } catch (e: PatternSyntaxException) {
                // Text that is not a valid pattern, for example "a(", is escaped and matched
                // literally as ".*\Qa(\E.*".
                buildFilterRegex(Regex.escape(filterText))
            }
            items.filter {
                // A toggle passes if either its name or its description matches; a null
                // description never matches.
                filterRegex.matches(it.name.lowercase(Locale.ROOT)) ||
                    it.description?.lowercase(Locale.ROOT)?.let { description -> filterRegex.matches(description) } == true
            }
        }
        val adapter = binding.recyclerView.adapter as FeatureToggleManagementAdapter
        // shownItems is updated together with the adapter so that indexes in onToggle equal
        // adapter positions.
        shownItems = filtered
        adapter.setItems(filtered)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> updateToggle(event: UpdateToggleData<T>) {
        when (event.source) {
            // LOCAL requires a non-null value, since !! throws on null. REMOTE ignores the value
            // and calls resetToRemote.
            ToggleMode.LOCAL -> featureToggleManagementRepository.setLocalValue(event.record.property, localValue = event.value!! as T)
            ToggleMode.REMOTE -> featureToggleManagementRepository.resetToRemote(feature = event.record.property)
        }
    }
}
