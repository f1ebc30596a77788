/*
 * Shows a settings screen with one marketing analytics switch. onCreate injects the fragment,
 * onCreateView inflates the binding and sets the action bar title, and onViewCreated wires the
 * switch to the view model. The view model comes from an injected provider through a custom
 * factory, and state comes back through render, which sets the switch. Injection must run before
 * viewModel is first read, and the binding must exist before render or the listener use it.
 */
package analytics.settings

import analytics.StringRes
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zennomex.analytics.presentation.AnalyticSettingsViewModel
import databinding.FragmentAnalyticSettingsBinding
import app.di3.getFragmentProviders
import app.chat.list.AnalyticSettingsComponent
import app.chat.list.AnalyticSettingsScreenDependencies
import javax.inject.Provider
import app.core.ui.BaseMvvmFragment
import javax.inject.Inject

class AnalyticSettingsFragment : BaseMvvmFragment<AnalyticSettingsState>() {

    /**
     * Filled by the component in onCreate; the factory below reads it, so viewModel must not be
     * touched before injection.
     */
    @Inject
    lateinit var viewModelProvider: Provider<AnalyticSettingsViewModel>

    private lateinit var binding: FragmentAnalyticSettingsBinding

    // Hands out the injected view model instead of constructing one reflectively.
    private val viewModelFactory: ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            // The cast is unchecked because the provider returns AnalyticSettingsViewModel
            // whatever modelClass is asked for; only this fragment's viewModel delegate uses this
            // factory.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelProvider.get() as T
            }
        }

    /**
     * Created lazily on first access and kept in the fragment's ViewModelStore, so the provider is
     * called once per store, not on each access.
     */
    override val viewModel: AnalyticSettingsViewModel by viewModels { viewModelFactory }

    override fun render(viewState: AnalyticSettingsState) {
        with(viewState) {
            // Needs binding from onCreateView; a render before that throws on the uninitialized
            // lateinit.
            binding.marketingAnalyticsSwitch.isChecked = isMarketingAnalyticsSwitchChecked
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opts into menu callbacks so onOptionsItemSelected receives the home (up) item.
        setHasOptionsMenu(true)
        // Looks up the screen dependencies among the fragment providers, builds the component and
        // injects viewModelProvider.
        AnalyticSettingsComponent.create {
            getFragmentProviders().get(AnalyticSettingsScreenDependencies::class.java) as AnalyticSettingsScreenDependencies
        }.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container because the fragment manager adds the returned root
        // itself.
        binding = FragmentAnalyticSettingsBinding.inflate(inflater, container, false)

        with(binding.appBar) {
            attachToActivity(activity as AppCompatActivity)
        }
        (activity as AppCompatActivity).supportActionBar?.title = getString(StringRes.analyticSettingsTitle)

        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes the whole host activity rather than popping this fragment.
        return if (item.itemId == android.R.id.home) {
            activity?.finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the new checked value is passed on; the view model decides the resulting state.
        binding.marketingAnalyticsSwitch.setOnCheckedChangeListener { name: CompoundButton, value: Boolean ->
            viewModel.onCheckedChanged(value)
        }
    }
}
