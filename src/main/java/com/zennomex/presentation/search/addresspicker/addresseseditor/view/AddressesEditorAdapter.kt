/*
 * Backs an editable, reorderable list of route addresses in a RecyclerView, where the first row is
 * the pick-up, the last row is the drop-off and any rows between are waypoints. The adapter keeps
 * its own list of rows, which updateFromViewModel refills. Add, remove and move calls patch that
 * list and send payload rebinds so that rows refresh only their text or their role. Each view
 * holder swaps a read-only label for an EditText on focus, reports typing, focus and button taps
 * to the AddressInputListener, and animates tint, border and elevation for its idle, focused or
 * dragged state. Drags start from the holders' own touch handlers through a shared
 * ItemTouchHelper, whose callback limits moves to editable rows, clamps them inside the list and
 * refocuses the first empty row when a drag ends.
 */
package com.zennomex.presentation.search.addresspicker.addresseseditor.view

import android.graphics.Canvas
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.zennomex.R

import app.address2.AddressForm
import app.address4.AddressUtils
import app.core3.ClipboardHelper
import app.core3.DisplayUtils
import app.core3.KeyboardUtils
import app.core3.ResourceProvider
import app.delegate.WeakReferenceDelegate
import app.order.history.AddressSelector
import app.theme2.ThemeAttributes
import app.ui.util.inflateViewAttached
import app.ui.util.setVisible

import addressesmodel.AddressesViewModel

import addresses.input.AddressInputListener
import addresses.input.BackgroundTintAnimator

import viewholderutils.isSafeToHandle

import addresses.state.EditableAddress

import views.selectAllText

import collectionutils.moveItem
import app.util.collections.replaceAll

class AddressesEditorAdapter(
    addressesList: RecyclerView,
    private val callback: AddressInputListener,
    private val resourceUtils: ResourceProvider,
    private val addressUtils: AddressForm
) : RecyclerView.Adapter<AddressesEditorAdapter.AddressViewHolder>() {

    /**
     * Every use goes through ?. because the delegate yields a nullable list; when it is null,
     * focus requests, posts and holder lookups do nothing.
     */
    private val addressesList: RecyclerView? by WeakReferenceDelegate(addressesList)
    /**
     * Attached once at construction. The holders call startDrag on it directly, because long-press
     * dragging is turned off in ItemTouchCallback.
     */
    private val itemTouchHelper = ItemTouchHelper(ItemTouchCallback(callback)).apply {
        attachToRecyclerView(addressesList)
    }
    /**
     * Rows in display order, with index 0 as the pick-up and lastIndex as the drop-off, which is
     * why inserts and removals rebind the row whose role may change.
     */
    private val addresses = arrayListOf<EditableAddress>()
    /**
     * Stays Int.MAX_VALUE until updateFromViewModel sets it, so until then the add button on the
     * last row is not disabled for the list being full.
     */
    private var maxAddresses = Int.MAX_VALUE
    /**
     * True from the moment ItemTouchHelper selects a row until clearView runs; while it is set, no
     * holder shows the focused look.
     */
    private var isDragging: Boolean = false
    /**
     * Supplies scaledTouchSlop, the distance a touch must move before the holders treat it as a
     * drag.
     */
    private val viewConfiguration: ViewConfiguration = ViewConfiguration.get(addressesList.context)

    /**
     * Partial-rebind markers: Text reruns bindAddressText and Position reruns bindPosition. A lone
     * Move matches neither branch in onBindViewHolder, so that row keeps its current binding.
     */
    private sealed class AdapterPayload {
        object PositionPayload : AdapterPayload()
        object TextPayload : AdapterPayload()
        object MovePayload : AdapterPayload()
    }

    /**
     * Returns the live backing list itself, so changes a caller makes to it are seen by the
     * adapter without any notify call.
     */
    fun getAddresses(): ArrayList<EditableAddress> = addresses

    private fun getViewHolderAt(position: Int): AddressViewHolder? {
        // -1 is RecyclerView.NO_POSITION; the lookup also gives null when the row is not currently
        // laid out.
        if (position == -1) return null
        return addressesList?.findViewHolderForAdapterPosition(position) as? AddressViewHolder
    }

    private fun requestFocusAt(
        focusPositionFinder: () -> Int,
        showKeyboard: Boolean
    ) {
        // Posting delays the lookup until pending layout has run, including a notifyDataSetChanged
        // posted just before by updateFromViewModel, so the new holders can be found. The finder
        // is invoked only then.
        addressesList?.post {
            val position = focusPositionFinder.invoke()
            if (position != -1) {
                getViewHolderAt(position)?.apply {
                    setFocusedState(true)
                    if (showKeyboard) {
                        showKeyboard()
                    }
                }
            }
        }
    }

    /**
     * Unlike requestFocusAt, this also waits for item animations and never shows the keyboard; the
     * finder reads the list when the action finally runs, so it sees every change made in the
     * meantime.
     */
    private fun scheduleFocus(focusPositionFinder: () -> Int) {
        runAfterLayout {
            val position = focusPositionFinder.invoke()
            if (position != -1) {
                getViewHolderAt(position)?.setFocusedState(true)
            }
        }
    }

    /**
     * Posting first lets the animations triggered by the preceding notify calls begin before
     * runAfterAnimations checks whether any are running.
     */
    private fun runAfterLayout(action: () -> Unit) {
        addressesList?.let { view ->
            view.post { runAfterAnimations(view, action) }
        }
    }

    fun addAddress(position: Int, newAddressItem: EditableAddress) {
        addresses.add(position, newAddressItem)
        notifyItemInserted(position)
        // A row inserted in the middle leaves the old last row in place but can make the list
        // full, so rebinding its Position reruns the maxAddresses check. A row appended at the end
        // turns the previous last row into a waypoint. Example: [A, B] with an insert at 2 rebinds
        // row 1 from drop-off to waypoint with a minus button; an insert at 1 rebinds row 2.
        if (position != addresses.lastIndex) {
            notifyItemChanged(addresses.lastIndex, AdapterPayload.PositionPayload)
        } else if (position > 0) {
            notifyItemChanged(position - 1, AdapterPayload.PositionPayload)
        }
        // Focus targets the index AddressSelector.findLastEmptyIndex gives once the insert
        // animations have ended.
        scheduleFocus { AddressSelector.findLastEmptyIndex(addresses) }
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val address = addresses[position]
        holder.bind(address, position)
    }

    override fun onBindViewHolder(
        holder: AddressViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // Exactly one payload gets a partial rebind. No payload, or several coalesced ones such as
        // Text plus Position, fall through to super, which calls the full bind.
        if (payloads.size == 1) {
            when (payloads[0]) {
                is AdapterPayload.TextPayload -> holder.bindAddressText(addresses[position])
                is AdapterPayload.PositionPayload -> holder.bindPosition(addresses[position], position)
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AddressViewHolder = AddressViewHolder(
        parent.inflateViewAttached(R.layout.item_editable_address)
    )

    fun removeAddress(position: Int) {
        // After a removal, the row now at lastIndex may have been a waypoint, so it is rebound as
        // the drop-off; an empty list has nothing left to rebind.
        addresses.removeAt(position)
        notifyItemRemoved(position)
        if (addresses.isNotEmpty()) {
            notifyItemChanged(addresses.lastIndex, AdapterPayload.PositionPayload)
        }

        // Focus goes to the row AddressSelector.findEmptyDestinationIndex reports once the removal
        // animations are over.
        scheduleFocus { AddressSelector.findEmptyDestinationIndex(addresses) }
    }

    fun moveAddress(oldPosition: Int, newPosition: Int) {
        // The list is reordered before notifyItemMoved so that the animation and later binds see
        // the same order; both touched positions then get a Move payload.
        addresses.moveItem(oldPosition, newPosition)
        notifyItemMoved(oldPosition, newPosition)
        notifyItemChanged(oldPosition, AdapterPayload.MovePayload)
        notifyItemChanged(newPosition, AdapterPayload.MovePayload)
    }

    override fun getItemCount(): Int {
        return addresses.size
    }

    fun updateFromViewModel(viewModel: AddressesViewModel) {
        // Equal contents mean only the roles may need refreshing. Every row gets a Position
        // rebind, and the method returns before maxAddresses or focus are touched.
        if (addresses == viewModel.addresses) {
            if (addresses.isNotEmpty()) {
                notifyItemRangeChanged(
                    0,
                    itemCount,
                    AdapterPayload.PositionPayload
                )
            }

            return
        }

        addresses.replaceAll(viewModel.addresses)
        maxAddresses = viewModel.maxAddresses

        // RecyclerView throws if it is notified while it computes layout, so in that case the full
        // refresh is posted instead of run at once.
        if (addressesList?.isComputingLayout == true) {
            addressesList?.post { notifyDataSetChanged() }
        } else {
            notifyDataSetChanged()
        }

        // A focused address that cannot be edited is ignored and gives -1.
        val newFocusedPosition: Int = viewModel.focusedAddress
            ?.takeIf { it.editableAddress.canEdit }
            ?.addressPosition
            ?: -1
        // Without the keyboard the first empty address takes the focus
        val firstEmptyAddressPosition = AddressSelector
            .findFirstEmptyAddressIndex(addresses)
            .takeIf { it != -1 && !viewModel.showKeyboard }
            ?: newFocusedPosition
        // The finder returns a value fixed now, not recomputed when the post runs. Example: with
        // the keyboard hidden and the first empty row at 2, row 2 gets focus; with the keyboard
        // shown, the view model's focused row gets it, or no row does when that is -1.
        requestFocusAt(
            focusPositionFinder = { firstEmptyAddressPosition },
            showKeyboard = viewModel.showKeyboard
        )
    }

    /**
     * Each holder is itself the TextWatcher of its EditText. As an inner class, it reads the
     * adapter's list, payloads and touch helper directly.
     */
    inner class AddressViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), TextWatcher {
        private val addressText: TextView
        private val addressEdit: EditText
        private val actionButton: ImageView
        private var pinIcon: ImageView? = null
        /**
         * Each color is resolved from a theme attribute on first use. It stays null when the item
         * context is not a ContextThemeWrapper, and the matching tint animation is then skipped.
         */
        private val activeColor by lazy {
            itemView.context
                .takeIf { it is ContextThemeWrapper }
                ?.let { it as ContextThemeWrapper }
                ?.let {
                    resourceUtils.getColor(ThemeAttributes.resolveAttribute(it, R.attr.cm_background_primary))
                }
        }
        private val defaultColor by lazy {
            itemView.context
                .takeIf { it is ContextThemeWrapper }
                ?.let { it as ContextThemeWrapper }
                ?.let {
                    resourceUtils.getColor(ThemeAttributes.resolveAttribute(it, R.attr.cm_background_secondary))
                }
        }
        private val draggingColor by lazy {
            itemView.context
                .takeIf { it is ContextThemeWrapper }
                ?.let { it as ContextThemeWrapper }
                ?.let {
                    resourceUtils.getColor(
                        ThemeAttributes.resolveAttribute(it, R.attr.cm_editable_address_dragging_item_background)
                    )
                }
        }
        /**
         * Holder-level drag flag, set through startDrag and resetDragState by ItemTouchCallback
         * and kept apart from the adapter's flag.
         */
        private var isDragging: Boolean = false
        private var isFocused: Boolean = false
        private var isEditable: Boolean = false
        private var elevationAnimator: ObjectAnimator? = null
        private var dragAnimator: ValueAnimator? = null
        /**
         * Down coordinates and time, read by the move and up branches of handleTouchEvent.
         */
        private var touchDownX: Float = 0f
        private var touchDownY: Float = 0f
        private var touchDownTime: Long = 0
        private var backgroundContainer: ViewGroup? = null

        private var pickOnMapButton: AddressesEditorPickOnMapButton? = null
        private var colorAnimator: BackgroundTintAnimator? = null
        private var inputBorder: ImageView? = null
        private var touchArea: ViewGroup? = null

        // A short tap focuses the item, a move beyond the touch slop or a cancel starts dragging
        private fun handleTouchEvent(event: MotionEvent): Boolean {
            // Every event is consumed by returning true, so the touched view gets no click of its
            // own; taps are recognised here instead.
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownTime = System.currentTimeMillis()
                    touchDownX = event.x
                    touchDownY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    val clickTimeMs = System.currentTimeMillis() - touchDownTime
                    // A release within 300 ms of the last down or reset counts as a tap. Example:
                    // down at 1000 ms and up at 1250 ms gives 250, a tap; up at 1400 ms gives 400,
                    // and nothing happens.
                    if (clickTimeMs <= 300L) {
                        onEditTouchUp()
                    }
                    resetTouchState()
                }
                MotionEvent.ACTION_MOVE -> {
                    val distance = ClipboardHelper.getDistance(
                        touchDownX,
                        touchDownY,
                        event.x,
                        event.y
                    )
                    // Once the move reaches the slop, the drag starts and the tap timer restarts;
                    // for rows whose movement flags are 0, ItemTouchHelper does not start a drag.
                    if (distance >= viewConfiguration.scaledTouchSlop) {
                        touchDownTime = System.currentTimeMillis()
                        itemTouchHelper.startDrag(this)
                    }
                }
                else -> {
                    // Cancel and any other action reset the tap data and also hand the row to the
                    // drag helper.
                    resetTouchState()
                    itemTouchHelper.startDrag(this)
                }
            }
            return true
        }

        private fun onEditTouchUp() {
            // Rows that cannot be edited ignore taps. A tap on a row that is already focused
            // finishes input through onDone instead of refocusing it.
            if (!isEditable) {
                return
            }
            if (isFocused) {
                callback.onDone()
            } else {
                setFocusedState(true)
            }
        }

        private fun onPickTouch(view: View, event: MotionEvent): Boolean = handleTouchEvent(event)

        private fun onDropTouch(view: View, event: MotionEvent): Boolean =
            handleDropTouch(event)

        private fun handleDropTouch(event: MotionEvent): Boolean {
            // Unlike the pick button, this area starts dragging on touch down, with no slop or tap
            // check.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this)
            }
            return true
        }

        private fun resetTouchState() {
            // Setting the time to now rather than zero means the next up counts as a tap only if
            // it comes within 300 ms of this reset.
            touchDownTime = System.currentTimeMillis()
            touchDownX = 0f
            touchDownY = 0f
        }

        init {
            addressText = itemView.findViewById(R.id.address_text)
            addressEdit = itemView.findViewById(R.id.address_edit_text)
            actionButton = itemView.findViewById(R.id.address_change_button)
            backgroundContainer = itemView.findViewById(
                R.id.editable_address_background_container
            )
            // Passing defaultColor here forces its lazy lookup when the holder is created; the !!
            // needs the layout to contain the background container.
            colorAnimator = BackgroundTintAnimator(defaultColor, backgroundContainer!!)
            inputBorder = itemView.findViewById(R.id.editable_address_input_border)
            pickOnMapButton = itemView.findViewById(R.id.pick_on_map)

            addressText.isSelected = true

            pickOnMapButton?.setOnTouchListener { view, event ->
                onPickTouch(view, event)
            }
            touchArea?.setOnTouchListener { view, event ->
                onDropTouch(view, event)
            }

            pickOnMapButton?.setPinState(
                AddressesEditorPickOnMapButton.PinState.DEFAULT,
                animate = true
            )
            // The border starts hidden and is faded in by animateAlpha only in the focused state.
            inputBorder?.alpha = 0f
            // Tapping the label copies its text into the EditText and selects it. The keyboard
            // call is posted so that it runs after the EditText has been made visible and focused.
            addressText.setOnClickListener {
                addressEdit.setText(addressText.text)
                addressEdit.selectAllText()
                setFocusedState(true)
                addressEdit.post { KeyboardUtils.showKeyboard(addressEdit) }
            }
            // Focus changes of the EditText feed back into setFocusedState, which requests focus
            // only when the EditText lacks it, so the two do not call each other without end.
            addressEdit.setOnFocusChangeListener { view, hasFocus ->
                setFocusedState(hasFocus)
            }
            addressEdit.addTextChangedListener(this)
        }

        override fun onTextChanged(
            text: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Only edits typed into the focused field count, so a setText from bindAddressText on
            // an unfocused row is ignored; changes where before equals count are skipped too.
            // Example: typing one letter gives before 0 and count 1, and it passes.
            if (!isSafeToHandle() || !addressEdit.isFocused || before == count) {
                return
            }
            val typedText = text.toString().ifEmpty { null }
            // Typing detaches the row from its resolved address: the stored entry is copied with
            // address set to null before the listener is told. An emptied field is reported as
            // null text.
            addresses[adapterPosition] = addresses[adapterPosition].copy(address = null)
            val address = AddressSelector.getAddressAt(addresses, adapterPosition)
            callback.onTextChanged(address, typedText, true)
        }

        override fun afterTextChanged(editable: Editable) {}
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        private fun updateStateAppearance() {
            // Dragging wins over focus, and the focused look shows only while no row in the
            // adapter is being dragged. Each branch animates tint, border alpha and elevation over
            // 300 ms and returns the pin state.
            val pinState = when {
                isDragging -> {
                    draggingColor?.let { colorAnimator?.animateToColor(it, duration = 300) }
                    animateAlpha(0f)
                    animateElevation(16f)
                    AddressesEditorPickOnMapButton.PinState.DEFAULT
                }
                isFocused && !this@AddressesEditorAdapter.isDragging -> {
                    activeColor?.let {
                        colorAnimator?.animateToColor(it, duration = 300)
                    }
                    animateAlpha(1f)
                    backgroundContainer?.elevation = 0f
                    animateElevation(0f)
                    AddressesEditorPickOnMapButton.PinState.ACTIVE
                }
                else -> {
                    defaultColor?.let {
                        colorAnimator?.animateToColor(it, duration = 300)
                    }
                    animateAlpha(0f)
                    backgroundContainer?.elevation = 0f
                    animateElevation(0f)
                    AddressesEditorPickOnMapButton.PinState.DEFAULT
                }
            }
            // The pin state is applied without animation here, unlike the animated DEFAULT set in
            // init.
            pickOnMapButton?.setPinState(pinState, animate = false)
        }

        private fun animateElevation(elevation: Float) {
            backgroundContainer?.let {
                // A running elevation animation is cancelled so that two animators never drive the
                // property at once. The new one starts from the current elevation, so an
                // interrupted change carries on from where it stopped.
                elevationAnimator?.cancel()
                elevationAnimator = ObjectAnimator.ofFloat(
                    it,
                    "elevation",
                    it.elevation,
                    elevation
                )
                elevationAnimator?.duration = 300
                elevationAnimator?.start()
            }
        }

        fun resetDragState() {
            isDragging = false
            updateStateAppearance()
        }

        fun startDrag() {
            isDragging = true
            updateStateAppearance()
        }

        fun setFocusedState(isFocused: Boolean) {
            this.isFocused = isFocused
            // INVISIBLE rather than GONE keeps the label's space, so the row height does not
            // change while the EditText is shown.
            addressText.visibility = if (isFocused) View.INVISIBLE else View.VISIBLE
            addressEdit.setVisible(isFocused)
            updateStateAppearance()
            // The visual state is applied even to a holder that isSafeToHandle rejects; only list
            // updates and listener calls are skipped.
            if (!isSafeToHandle()) {
                return
            }
            if (isFocused) {
                val address = AddressSelector.getAddressAt(addresses, adapterPosition)
                if (!addressEdit.isFocused) {
                    addressEdit.requestFocus()
                }
                addressEdit.selectAllText()
                callback.onFocusChanged(address, isFocused = true)
            } else {
                // Losing focus rebinds both views from the stored row through a Text payload. The
                // posted path checks the holder again, since it may have been detached by the time
                // the post runs.
                if (addressesList?.isComputingLayout == true) {
                    addressesList?.post {
                        notifyItemChangedIfAttached(this)
                    }
                } else {
                    notifyItemChanged(
                        adapterPosition,
                        AdapterPayload.TextPayload
                    )
                }
            }
        }

        private fun notifyItemChangedIfAttached(holder: AddressViewHolder) {
            if (holder.isSafeToHandle()) {
                notifyItemChanged(holder.adapterPosition, AdapterPayload.TextPayload)
            }
        }

        private fun animateAlpha(alpha: Float) {
            // The view's ViewPropertyAnimator is reused. Cancelling it first stops a fade in
            // progress, and the update listener swaps the border drawable on each frame according
            // to the current alpha.
            inputBorder?.animate()?.let {
                it.cancel()
                it.alpha(alpha).duration = 300
                it.setUpdateListener { updateBackground(inputBorder?.alpha ?: 0f) }
                it.start()
            }
        }

        // Opaque border once fully shown, transparent one while fading
        private fun updateBackground(alpha: Float) {
            // Exact equality means only a fully faded-in border uses the opaque drawable; alpha 0
            // and every intermediate frame use the transparent one.
            val isAlphaActive = alpha == 1f

            // Pick-up is tested before drop-off, so a lone row gets the pick-up drawable. Example:
            // with three rows, row 2 at alpha 1 uses drop-off, and row 1 at 0.5 uses destination
            // transparent.
            val background = when {
                isAlphaActive && adapterPosition == 0 ->
                    R.drawable.bg_item_editable_address_input_pick_up

                isAlphaActive && adapterPosition == addresses.lastIndex ->
                    R.drawable.bg_item_editable_address_input_drop_off

                isAlphaActive ->
                    R.drawable.bg_item_editable_address_input_destination

                !isAlphaActive && adapterPosition == 0 ->
                    R.drawable.bg_item_editable_address_input_pick_up_transparent

                !isAlphaActive && adapterPosition == addresses.lastIndex ->
                    R.drawable.bg_item_editable_address_input_drop_off_transparent

                else -> R.drawable.bg_item_editable_address_input_destination_transparent
            }
            inputBorder?.setBackgroundResource(background)

            if (isAlphaActive) {
                // Reaching full opacity lifts the border.
                animateDragBackground()
            }
        }

        private fun animateDragBackground() {
            dragAnimator?.cancel()
            // Raises the border elevation from 0 to itemElevation (4 dp) over 100 ms, cancelling
            // any lift that is still running.
            dragAnimator = ValueAnimator.ofFloat(0f, itemElevation).apply {
                duration = 100L
                addUpdateListener { animator -> inputBorder?.elevation = animator.animatedValue as Float }
                start()
            }
        }

        fun showKeyboard() {
            KeyboardUtils.showKeyboard(addressEdit)
        }

        fun bindAddressText(address: EditableAddress) {
            isEditable = address.canEdit
            // A row without an address shows null, which leaves the hint visible in both views.
            val addressToDisplay = address.address?.let {
                AddressUtils.getDisplayName(it, addressUtils)
            }
            addressText.text = addressToDisplay
            addressEdit.setText(addressToDisplay)
        }

        fun bindPosition(address: EditableAddress, position: Int) {
            isEditable = address.canEdit
            // Role follows position: 0 is the pick-up with the action button hidden, lastIndex is
            // the drop-off with an add button, and anything else is a waypoint with a remove
            // button. Position 0 is matched first, so a single row is treated as the pick-up.
            when (position) {
                0 -> {
                    addressText.hint = itemView.resources
                        .getString(R.string.address_pickup_placeholder)
                    addressEdit.hint = itemView.resources
                        .getString(R.string.address_pickup_placeholder)
                    addressEdit.highlightColor = ContextCompat.getColor(
                        addressEdit.context,
                        R.color.main_blue_20
                    )
                    pinIcon?.setImageResource(R.drawable.ic_address_pin_pick_up)
                    pickOnMapButton?.setType(AddressesEditorPickOnMapButton.PinType.PICK_UP)
                    actionButton.setVisible(false)
                }
                addresses.lastIndex -> {
                    addressText.hint = itemView.resources
                        .getString(R.string.address_dropoff_placeholder)
                    addressEdit.hint = itemView.resources
                        .getString(R.string.address_dropoff_placeholder)
                    addressEdit.highlightColor = ContextCompat.getColor(
                        addressEdit.context,
                        R.color.pumpkin_orange_20
                    )
                    pinIcon?.setImageResource(R.drawable.ic_address_pin_drop_off)
                    pickOnMapButton?.setType(AddressesEditorPickOnMapButton.PinType.DROP_OFF)
                    actionButton.setVisible(true)
                    actionButton.setImageResource(R.drawable.ic_add)
                    // The click listener is replaced on each bind, so a recycled row always routes
                    // taps to the handler for its current role.
                    actionButton.setOnClickListener { view ->
                        onAddClick(this, view)
                    }
                }
                else -> {
                    addressText.hint = itemView.resources
                        .getString(R.string.address_waypoint_placeholder)
                    addressEdit.hint = itemView.resources
                        .getString(R.string.address_waypoint_placeholder)
                    addressEdit.highlightColor = ContextCompat.getColor(
                        addressEdit.context,
                        R.color.dark_grey_20
                    )
                    pinIcon?.setImageResource(R.drawable.ic_address_pin_destination)
                    pickOnMapButton?.setType(AddressesEditorPickOnMapButton.PinType.DESTINATION)
                    actionButton.setVisible(true)
                    actionButton.setImageResource(R.drawable.ic_minus)
                    actionButton.setOnClickListener { view ->
                        onRemoveClick(this, view)
                    }
                }
            }
            // Only the final row of a list at or above maxAddresses is marked full, which disables
            // its add button. Example: with maxAddresses 5, five rows make row 4 full; with four
            // rows, none is.
            val isLastItem = this@AddressesEditorAdapter.itemCount >= maxAddresses
                    && position == this@AddressesEditorAdapter.itemCount - 1
            // Rows that cannot be edited, or that do not allow adding or removing, are disabled
            // too; disabled buttons are dimmed to 0.3 alpha.
            val buttonDisabled = !address.canEdit || isLastItem || !address.canAddOrRemoveAddress
            actionButton.isEnabled = !buttonDisabled
            if (buttonDisabled) {
                actionButton.imageAlpha = ClipboardHelper.toAlphaInt(0.3f)
            } else {
                actionButton.imageAlpha = ClipboardHelper.toAlphaInt(1f)
            }
        }

        /**
         * Full bind, reached for new rows and for non-partial payloads. It sets text and role,
         * then enables the label and dims rows that cannot be edited to 0.3.
         */
        fun bind(address: EditableAddress, position: Int) {
            isEditable = address.canEdit
            bindAddressText(address)
            bindPosition(address, position)
            addressText.isEnabled = address.canEdit
            if (address.canEdit) {
                pinIcon?.imageAlpha = ClipboardHelper.toAlphaInt(1f)
                addressText.alpha = 1f
            } else {
                pinIcon?.imageAlpha = ClipboardHelper.toAlphaInt(0.3f)
                addressText.alpha = 0.3f
            }
        }
    }

    private fun onRemoveClick(holder: AddressViewHolder, view: View) {
        // Only the position is reported to the listener; this handler does not change the list
        // itself.
        if (holder.isSafeToHandle() && holder.isRecyclable) {
            callback.onItemRemoved(holder.adapterPosition)
        }
    }

    private fun onAddClick(holder: AddressViewHolder, view: View) {
        if (holder.isSafeToHandle() && holder.isRecyclable) {
            callback.onItemSelected(holder.adapterPosition)
        }
    }

    private inner class ItemTouchCallback(
        private val callback: AddressInputListener
    ) : ItemTouchHelper.Callback() {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val start = viewHolder.adapterPosition
            val end = target.adapterPosition
            if (start != -1 && end != -1) {
                // Only the listener is told here; the list changes when moveAddress is called.
                // Returning false for a -1 position makes ItemTouchHelper skip onMoved for that
                // swap.
                callback.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }
            return false
        }

        override fun clearView(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ) {
            // At drag end the adapter flag is cleared first, so the focused look can show again.
            // Then the first empty row, possibly the one just dropped, is focused with the
            // keyboard.
            isDragging = false
            callback.onClearClicked()
            (viewHolder as AddressViewHolder).resetDragState()
            AddressSelector.findFirstEmptyAddressIndex(getAddresses())
                .takeIf { it != -1 }
                ?.let { getViewHolderAt(it) }
                ?.apply {
                    setFocusedState(true)
                    showKeyboard()
                }
            super.clearView(recyclerView, viewHolder)
        }

        /**
         * Drags start only from startDrag calls in the holders' touch handlers.
         */
        override fun isLongPressDragEnabled(): Boolean = false

        // Keeps the dragged item inside the list bounds
        override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // Example: in a list 600 px tall, a row whose bottom is at 550 dragged by dY 80 would
            // end at 630, so dY becomes 50. A row whose top is at 100 dragged by -150 gets dY
            // -100, which pins it to the top edge.
            var newDy = dY
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                if (viewHolder.itemView.bottom + dY >= recyclerView.height) {
                    newDy = (recyclerView.height - viewHolder.itemView.bottom).toFloat()
                }

                if (viewHolder.itemView.top + dY <= 0) {
                    newDy = -viewHolder.itemView.top.toFloat()
                }
            }

            super.onChildDraw(
                canvas,
                recyclerView,
                viewHolder,
                dX,
                newDy,
                actionState,
                isCurrentlyActive
            )
        }

        /**
         * Only editable rows with a valid position may be dragged, and only vertically; other rows
         * get 0 and cannot be picked up.
         */
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ) = viewHolder.takeIf { it.adapterPosition != -1 }
            ?.takeIf { getAddresses()[it.adapterPosition].canEdit }
            ?.let {
                ItemTouchHelper.Callback.makeFlag(
                    ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                )
            }
            ?: 0

        /**
         * No swipe flags are granted, so nothing is done here.
         */
        override fun onSwiped(
            viewHolder: RecyclerView.ViewHolder,
            direction: Int
        ) = Unit

        /**
         * A drop is allowed only between two rows that both have valid positions and can both be
         * edited, so rows that cannot be edited keep their place.
         */
        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean = current
            .takeIf { it.adapterPosition != -1 }
            ?.takeIf { target.adapterPosition != -1 }
            ?.takeIf { getAddresses()[it.adapterPosition].canEdit }
            ?.takeIf { getAddresses()[target.adapterPosition].canEdit }
            .let { it != null }

        override fun onSelectedChanged(
            viewHolder: RecyclerView.ViewHolder?,
            actionState: Int
        ) {
            // This also runs when the selection returns to idle, where viewHolder is null and no
            // focus is cleared. Otherwise focus is cleared from the row's parent and the keyboard
            // is hidden before dragging.
            val view = viewHolder?.itemView?.parent as? View
            if (view != null) {
                view.clearFocus()
                KeyboardUtils.hideKeyboardFromView(view)
            }
            // Any non-idle state marks the adapter as dragging and switches the holder to its
            // dragging look; the matching reset happens in clearView.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                isDragging = true
                callback.onAddAddress()
                (viewHolder as? AddressViewHolder)?.startDrag()
            }
            super.onSelectedChanged(viewHolder, actionState)
        }
    }

    private companion object {
        /**
         * Computed once for all holders; this is the lift that animateDragBackground gives the
         * input border.
         */
        val itemElevation: Float = DisplayUtils.dpToPx(4f)

        // The action runs only after running item animations have finished
        private fun runAfterAnimations(view: RecyclerView, action: () -> Unit) {
            // isRunning with a listener calls it at once when nothing is animating, and otherwise
            // when the animations end; with no item animator, the action runs immediately.
            view.itemAnimator?.isRunning { action() } ?: action()
        }
    }
}
