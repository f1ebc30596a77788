/*
 * Shows the editable list of addresses inside a card and forwards text, focus, clear, confirm and
 * add events to the injected presenter. Inserting, moving or removing a row first changes the
 * adapter, then passes the adapter's whole list to presenter.saveAddresses. The presenter drives
 * the view back through animateAlpha, reset and showViewModel. When a row is removed, the card
 * height is pinned and then animated down by that row's height before it returns to wrap_content.
 */
package com.zennomex.presentation.search.addresspicker.addresseseditor.view

import app.address.state.EditableAddress
import app.address.state.ExtendedEditableAddress
import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.animation.AnimatorListenerAdapter as SimpleAnimatorListener
import app.drarator.ChatAnswerListener
import app.drarator.AddressesEditorView
import com.zennomex.R
import app.di.AppComponentHolder
import javax.inject.Inject
import app.core.mvp.BaseFragment
import app.address.picker2.AddressPickerView
import app.core.resources.ResourceProvider
import address.search.view.SearchAddressFragment
import addressresources.AddressesResourceUtils
import chatmodel.ChatViewModel

class AddressesEditorFragment : BaseFragment(), AddressesEditorView, ChatAnswerListener {

    private lateinit var addressesListContainer: CardView
    /**
     * The card background's last alpha set by this fragment and the start point of the next fade;
     * it starts at 0.
     */
    private var backgroundAlpha: Int = 0
    private lateinit var addressesList: RecyclerView
    private lateinit var addressesAdapter: AddressesAdapter
    /**
     * Kept so a running fade can be cancelled by a new one or when the view is destroyed.
     */
    private var alphaAnimator: ValueAnimator? = null

    @Inject
    lateinit var presenter: AddressPickerView

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var addressUtils: AddressesResourceUtils

    override fun onClearClicked() {
        presenter.dismiss()
    }

    override fun onAddressTextChanged(address: ExtendedEditableAddress, text: String?, byUser: Boolean) {
        presenter.onAddressTextChanged(address, text, byUser)
    }

    override fun onConfirmClicked() {
        presenter.fadeOut()
    }

    override fun onAddressFocusChanged(address: ExtendedEditableAddress, isFocused: Boolean) {
        presenter.onAddressFocusChanged(address, isFocused)
    }

    override fun onAddClicked() {
        presenter.fadeIn()
    }

    override fun onPositionSelected(position: Int) {
        addressesList.clearFocus()
        addressesAdapter.addAddress(position, EditableAddress())
        // The presenter always receives the full list in the adapter's current order, after each
        // insert, move or remove.
        presenter.saveAddresses(addressesAdapter.addresses)
    }

    override fun onPositionMoved(oldPosition: Int, newPosition: Int) {
        addressesAdapter.moveAddress(oldPosition, newPosition)
        presenter.saveAddresses(addressesAdapter.addresses)
    }

    override fun onPositionRemoved(position: Int) {
        // перед удалением сохраняем текущую высоту списка
        applyContainerHeight(addressesList.height)
        addressesAdapter.removeAddress(position)
        presenter.saveAddresses(addressesAdapter.addresses)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.getAddressPickerInjector().injectAddressesEditorFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_addresses_editor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addressesListContainer = view.findViewById(R.id.addresses_list_container)
        addressesList = view.findViewById(R.id.addresses_picker_list)
        addressesList.layoutManager = LinearLayoutManager(context)
        addressesList.itemAnimator = object : DefaultItemAnimator() {
            // Animates the card from its height down by the removed row's height, for example 600
            // px with a 120 px row runs 600 to 480 over removeDuration.
            override fun onRemoveStarting(item: RecyclerView.ViewHolder) {
                // анимируем закрытие адреса
                addressesListContainer.height.let {
                    ValueAnimator.ofInt(it, it - item.itemView.height).let { animator ->
                        animator.addUpdateListener { valueAnimator ->
                            applyContainerHeight(valueAnimator.animatedValue as Int)
                        }
                        // Whether the animation ends or is cancelled, the card goes back to
                        // wrap_content, so it never stays at a fixed height.
                        animator.addListener(object : SimpleAnimatorListener() {
                            override fun onAnimationCancel(animation: Animator) {
                                applyContainerHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            }

                            // Both end overloads are overridden so the reset happens whichever
                            // form the platform calls.
                            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                                applyContainerHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                applyContainerHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            }
                        })

                        // Uses the item animator's own remove duration, so the card shrinks in
                        // step with the row disappearing.
                        animator.setDuration(removeDuration)
                        animator.start()
                    }
                }
            }
        }
        addressesListContainer.setBackgroundResource(R.drawable.bg_address_editor)

        addressesAdapter = AddressesAdapter(
                addressesList,
                this,
                resourceUtils,
                addressUtils)
        addressesList.adapter = addressesAdapter

        // Attached only after the adapter exists, because the presenter may call showViewModel at
        // once, and that uses the adapter.
        presenter.attachView(this, savedPresenterState)
    }

    /**
     * Setting layoutParams again is what makes the view lay itself out with the new height.
     */
    private fun applyContainerHeight(value: Int) {
        addressesListContainer.layoutParams.let {
            it.height = value
            addressesListContainer.layoutParams = it
        }
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onDestroyView() {
        // Cancelling the fade stops its listener from touching the card after the view is gone.
        presenter.detachView(this)
        alphaAnimator?.cancel()
        alphaAnimator = null
        super.onDestroyView()
    }

    override fun animateAlpha(alpha: Int, duration: Long) {
        // The new fade starts from the last value reached, so an interrupted fade goes on from
        // there; stopped at 100 and asked for 0, it runs from 100 to 0.
        if (alphaAnimator != null) {
            alphaAnimator!!.cancel()
        }

        alphaAnimator = ValueAnimator.ofInt(backgroundAlpha, alpha).also {
            it.addUpdateListener { valueAnimator ->
                backgroundAlpha = valueAnimator.animatedValue as Int
                addressesListContainer.background.let { drawable ->
                    drawable.alpha = backgroundAlpha
                    // The changed drawable is set again as the card background after its alpha
                    // changes.
                    addressesListContainer.background = drawable
                }
            }
            it.setDuration(duration)
            it.start()
        }
    }

    override fun reset() {
        // Reloads the parent only when it is a SearchAddressFragment; under any other parent this
        // does nothing.
        parentFragment.let {
            if (it is SearchAddressFragment) {
                it.reload()
            }
        }
    }

    override fun showViewModel(viewModel: ChatViewModel) {
        // The adapter takes the chat model as a whole; this fragment does not read it.
        addressesAdapter.bindViewModel(viewModel)
    }
}
