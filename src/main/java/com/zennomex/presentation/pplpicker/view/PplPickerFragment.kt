/*
 * Passive view for PplPickerPresenter: it shows PplGroup items in a picker list with a title and
 * change and apply buttons, and forwards clicks, picker position changes and back presses to the
 * presenter. Injection uses MainActivity's main screen component, so the fragment only works
 * inside MainActivity. Views are bound in onCreateView, the presenter is attached in onViewCreated
 * with its saved state and detached in onDestroyView, so presenter calls reach the view only while
 * the views exist.
 */
package com.zennomex.presentation.pplpicker.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import app.core.mvp.BaseFragment
import app.core.resources.ResourceProvider
import com.zennomex.core.util.ui.backpress.BackPressConsumer
import com.zennomex.feature.location.place.domain.entity.ppl.PplGroup
import com.zennomex.mvp.pplpicker.presenter.PplPickerPresenter
import com.zennomex.presentation.main.MainActivity
import com.zennomex.ui.picker.PickerLayoutManager
import com.zennomex.ui.picker.PickerRecyclerView
import com.zennomex.ui.view.RoundedButton
import javax.inject.Inject

class PplPickerFragment : BaseFragment(), PplPickerView, PickerRecyclerView.PickerListener, BackPressConsumer {

    private lateinit var pickerTitle: TextView
    private lateinit var changeButton: TextView
    private lateinit var applyButton: RoundedButton
    private lateinit var pplGroupsPickerList: PickerRecyclerView
    private lateinit var pplGroupsAdapter: PplGroupsAdapter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var presenter: PplPickerPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentContent = inflater.inflate(R.layout.fragment_ppl_picker, container, false)
        pickerTitle = fragmentContent.findViewById(R.id.picker_title)
        changeButton = fragmentContent.findViewById(R.id.change_button)
        applyButton = fragmentContent.findViewById(R.id.apply_button)
        pplGroupsPickerList = fragmentContent.findViewById(R.id.ppl_groups_picker_list)

        changeButton.setOnClickListener { presenter.onChangeClicked() }
        applyButton.setOnClickListener { presenter.onApplyClicked() }

        // The layout manager and listener are set before the adapter is attached.
        pplGroupsPickerList.setLayoutManager(PickerLayoutManager(fragmentContent.context))
        pplGroupsPickerList.setPickerListener(this)
        pplGroupsAdapter = PplGroupsAdapter()
        pplGroupsPickerList.setAdapter(pplGroupsAdapter)

        return fragmentContent
    }

    override fun onDestroyView() {
        // Detaching before super stops the presenter from calling into views that are about to be
        // torn down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached only after onCreateView has bound every lateinit view the presenter may touch.
        presenter.attachView(this, savedPresenterState)
    }

    override fun setPickerTitle(title: String?) {
        pickerTitle.text = title
    }

    override fun setApplyButtonText(@StringRes text: Int) {
        applyButton.setText(text)
    }

    override fun showPplGroups(pplGroups: List<PplGroup>) {
        pplGroupsAdapter.setItems(pplGroups)
    }

    override fun scrollToPplGroup(pplGroup: PplGroup) {
        val index = pplGroupsAdapter.findPosition(pplGroup)
        // A group missing from the adapter yields NO_POSITION, and the scroll is skipped.
        if (index != RecyclerView.NO_POSITION) {
            pplGroupsPickerList.smoothScrollToPosition(index)
        }
    }

    /**
     * The presenter writes its own state into the bundle, which is later passed back through
     * attachView.
     */
    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onPositionChanged(position: Int) {
        // Positions with no group give null, and the change is ignored then.
        pplGroupsAdapter.getGroup(position)?.let(presenter::onPplGroupSelected)
    }

    /**
     * The presenter's answer is returned unchanged.
     */
    override fun handleBackPressed(): Boolean {
        return presenter.handleBackPressed()
    }
}
