/*
 * Keeps a RecyclerView of editable route addresses in step with a list of EditableAddress items.
 * Each row is bound as pick-up (index 0), drop-off (last index) or intermediate, and edits,
 * additions, removals and drags are reported through a ChatAnswerListener. bindViewModel replaces
 * the whole list, addAddress, moveAddress and removeAddress change it in place, and payload
 * objects let rows be partly rebound. AddressViewHolder owns each row's focus, drag and animation
 * state, while DragCallback, attached through the ItemTouchHelper, runs manual drags and sets the
 * adapter-wide dragging flag that every row's appearance reads. Focus changes are posted to the
 * list, sometimes until item animations end, so they find holders at their new positions.
 */
package com.zennomex.presentation.search.addresspicker.addresseseditor.view

import address3.AddressUtils
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Canvas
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
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import addressresources.AddressesResourceUtils
import app.address.state.EditableAddress
import chatmodel.ChatViewModel
import app.drarator.ChatAnswerListener
import app.drarator.ColorAnimator
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import app.core.resources.UiUtils
import app.core.resources.dpToPx
import app.core.view.inflateLayoutAttached
import app.core.view.setVisibleState
import app.service.di.AddressSelector
import app.ui.list.isAttached
import app.ui.theme.ThemeAttrs
import app.util.collections.replaceAll
import app.util.collections.swap
import com.zennomex.R
import ref.weak.WeakDelegate
import view.ext.selectAll

/**
 * The list passed in is attached to the ItemTouchHelper and read for ViewConfiguration at
 * construction; after that it is reached only through the weak property.
 */
class AddressesAdapter(
    addressesList: RecyclerView,
    private val callback: ChatAnswerListener,
    private val resourceUtils: ResourceProvider,
    private val addressUtils: AddressesResourceUtils
) : RecyclerView.Adapter<AddressesAdapter.AddressViewHolder>() {

    /**
     * Held through WeakDelegate, so it can read null once the view is gone; every use goes through
     * a safe call or a null check.
     */
    private var addressesList: RecyclerView? by WeakDelegate(addressesList)

    /**
     * DragCallback is an inner class, so it reads addresses and writes dragging on this adapter
     * directly.
     */
    private val itemTouchHelper = ItemTouchHelper(DragCallback(callback))
    /**
     * Adapter positions index straight into this list; each structural change made here is paired
     * with a notify call.
     */
    val addresses: ArrayList<EditableAddress> = arrayListOf()
    /**
     * Starts unlimited and is only reassigned in bindViewModel when the list is replaced; with
     * Int.MAX_VALUE the over-limit check in bindAddressState can never be true.
     */
    private var maxAddressCount = Int.MAX_VALUE
    /**
     * True from onSelectedChanged with a non-idle state until clearView; while it is true, no row
     * takes the focused appearance in updateAppearance.
     */
    private var dragging = false
    /**
     * Supplies scaledTouchSlop, the move distance in pixels at which onDragTouch starts a drag.
     */
    private val viewConfiguration = ViewConfiguration.get(addressesList.context)

    /**
     * When item animations are running at call time, the action runs once all of them finish.
     * If nothing is animating, the action runs at once.
     */
    private fun RecyclerView.runAfterItemAnimations(action: () -> Unit) {
        itemAnimator?.isRunning { action() } ?: action()
    }

    /**
     * Returns null for NO_POSITION, a collected list, or a row that is not laid out, so callers
     * skip focusing without error.
     */
    private fun findHolder(position: Int): AddressViewHolder? {
        if (position == RecyclerView.NO_POSITION) return null
        return addressesList?.findViewHolderForAdapterPosition(position) as? AddressViewHolder
    }

    /**
     * The post lets the layout pass scheduled by bindViewModel's notify calls run first, so the
     * finder and findHolder see the rebound rows.
     */
    private fun focusAfterLayout(focusPositionFinder: () -> Int, showKeyboard: Boolean) {
        val view = addressesList
        if (view != null) {
            view.post {
                val position = focusPositionFinder()
                if (position != RecyclerView.NO_POSITION) {
                    findHolder(position)?.apply {
                        setFocused(true)
                        if (showKeyboard) {
                            hideKeyboard()
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike focusAfterLayout, this waits for both the post and any running item animations, so
     * inserted or removed rows have settled before the position is computed.
     */
    private fun focusAfterAnimations(focusPositionFinder: () -> Int) {
        postAfterAnimations {
            val position = focusPositionFinder()
            if (position != RecyclerView.NO_POSITION) {
                findHolder(position)?.setFocused(true)
            }
        }
    }

    /**
     * Posting first lets the notify calls made just before start their animations, so
     * runAfterItemAnimations finds them running and waits for them.
     */
    private fun postAfterAnimations(action: () -> Unit) {
        val view = addressesList
        view?.post {
            view.runAfterItemAnimations(action)
        }
    }

    /**
     * Wraps a fixed index in the finder shape the focus helpers take; the index is not recomputed
     * when the action runs.
     */
    private fun identityPosition(position: Int): () -> Int = {
        position
    }

    /**
     * Returns a lambda rather than an index, so the search over addresses runs only when the
     * deferred focus action fires, against the list as it is then.
     */
    private fun findFirstInvalidPosition(): () -> Int =
        {
            AddressSelector.findLastEmptyIntermediateIndex(addresses)
        }

    private fun findLastInvalidPosition(): () -> Int =
        {
            AddressSelector.findEmptyDestinationIndex(addresses)
        }

    /**
     * When the view model's list equals the current one, every row gets a StateChangePayload
     * rebind, which refreshes hints and buttons without resetting text, and focus is left alone.
     * Otherwise the list and limit are replaced, all rows are refreshed, and one row is focused
     * after layout.
     */
    fun bindViewModel(viewModel: ChatViewModel) {
        if (addresses == viewModel.getAddresses()) {
            if (addresses.isNotEmpty()) {
                notifyItemRangeChanged(0, itemCount, AddressPayload.StateChangePayload)
            }
            return
        }

        addresses.replaceAll(viewModel.getAddresses())
        maxAddressCount = viewModel.getMaxAddressCount()
        // RecyclerView throws IllegalStateException if notifyDataSetChanged is called during a
        // layout pass, so in that case the refresh is posted.
        if (addressesList?.isComputingLayout == true) {
            addressesList?.post(Runnable { this.notifyDataSetChanged() })
        } else {
            notifyDataSetChanged()
        }

        // A focused address counts only when it is editable; otherwise this is NO_POSITION.
        val focusedPosition = viewModel.getFocusedAddress()
            ?.takeIf { it.editableAddress.canEdit }
            ?.addressPosition
            ?: RecyclerView.NO_POSITION
        val firstInvalidPosition =
            AddressSelector.findFirstEmptyIndex(addresses)
        // Example: keyboard not requested and the empty-index search returns 2, so row 2 is
        // focused; with the keyboard requested, or a NO_POSITION search result, the view model's
        // focused position is used, and if that is NO_POSITION focusAfterLayout does nothing.
        val position =
            if (!viewModel.getShowKeyboard() && firstInvalidPosition != RecyclerView.NO_POSITION)
                firstInvalidPosition
            else
                focusedPosition
        focusAfterLayout(
            focusPositionFinder = identityPosition(position),
            showKeyboard = viewModel.getShowKeyboard()
        )

    }

    init {
        // The constructor parameter is used here, not the weak property; itemTouchHelper is
        // declared above, so it is already built when this block runs.
        itemTouchHelper.attachToRecyclerView(addressesList)
    }

    /**
     * position must be in 0..addresses.size, or ArrayList.add throws IndexOutOfBoundsException
     * before any notify call.
     */
    fun addAddress(position: Int, address: EditableAddress) {
        addresses.add(position, address)
        notifyItemInserted(position)
        // Every row's over-limit check depends on addresses.size, so the existing last row is
        // rebound. An item inserted at the last index gets a full bind anyway, and the former
        // last row is rebound to take the waypoint state.
        if (position != addresses.lastIndex) {
            // Example: three addresses, insert at 1, size becomes 4, so itemCount - 1 is 3 and the
            // drop-off row at 3 is rebound.
            notifyItemChanged(itemCount - 1, AddressPayload.StateChangePayload)
        } else if (position > 0) {
            notifyItemChanged(position - 1, AddressPayload.StateChangePayload)
        }
        // Focus goes to the index from findLastEmptyIntermediateIndex, computed only after the
        // insert animation has ended.
        focusAfterAnimations(findFirstInvalidPosition())
    }

    override fun getItemCount() = addresses.size

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        holder.bindAddress(addresses[position], position)
    }

    /**
     * Only a single payload takes the partial path; none or several payloads, which RecyclerView
     * can merge from back-to-back notify calls, fall to super and a full bind. A lone MovedPayload
     * matches neither branch, so the row is left as it is.
     */
    override fun onBindViewHolder(holder: AddressViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.size == 1) {
            when (payloads[0]) {
                is AddressPayload.TextChangePayload -> holder.bindAddressText(addresses[position])
                is AddressPayload.StateChangePayload -> holder.bindAddressState(addresses[position], position)
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder =
        AddressViewHolder(parent.inflateLayoutAttached(R.layout.item_editable_address))

    /**
     * Both rows are also marked changed with MovedPayload, which the payload bind leaves
     * unhandled, so their text and role state are not rebound here.
     */
    fun moveAddress(fromPosition: Int, toPosition: Int) {
        addresses.swap(fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        notifyItemChanged(fromPosition, AddressPayload.MovedPayload)
        notifyItemChanged(toPosition, AddressPayload.MovedPayload)
    }

    /**
     * position must be a valid index. After removal, the new last row is rebound so it takes the
     * drop-off hint, pin and add button; an emptied list gets no rebind.
     */
    fun removeAddress(position: Int) {
        addresses.removeAt(position)
        notifyItemRemoved(position)
        if (addresses.isNotEmpty()) {
            notifyItemChanged(itemCount - 1, AddressPayload.StateChangePayload)
        }
        // Focus goes to the index from findEmptyDestinationIndex once the removal animation ends.
        focusAfterAnimations(findLastInvalidPosition())
    }

    /**
     * Marker objects matched by type in the payload bind: TextChangePayload rebinds only text,
     * StateChangePayload only the row's role and button state.
     */
    private sealed class AddressPayload {
        object StateChangePayload : AddressPayload()
        object TextChangePayload : AddressPayload()
        object MovedPayload : AddressPayload()
    }

    /**
     * Inner class, so it reads the adapter's addresses, maxAddressCount, dragging and
     * itemTouchHelper; it is also its own TextWatcher on addressEdit.
     */
    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TextWatcher {

        /**
         * Runs from a post, so the holder may have been detached by then; the check skips an
         * out-of-date adapterPosition.
         */
        private fun notifyHolderChanged() {
            if (isAttached) {
                notifyItemChanged(adapterPosition, AddressPayload.TextChangePayload)
            }
        }

        /**
         * Must be present in the layout: backgroundTransition below dereferences it with !!, so a
         * missing view throws NullPointerException when the holder is built.
         */
        private var backgroundContainer: ViewGroup? =
            itemView.findViewById(R.id.editable_address_background_container)
        private var inputBorder: ImageView? = itemView.findViewById(R.id.editable_address_input_border)
        private val addressEdit: EditText = itemView.findViewById(R.id.address_edit_text)
        private val addressText: TextView = itemView.findViewById(R.id.address_text)
        private var pickOnMapButton: AddressesEditorPickOnMapButton? = itemView.findViewById(R.id.pick_on_map)
        private var pinIcon: ImageView? = null
        private var dragHandle: ViewGroup? = null
        private val changeButton: ImageView = itemView.findViewById(R.id.address_change_button)

        /**
         * Each theme color is resolved once per holder on first use and is null when the context
         * is not a ContextThemeWrapper or a lookup step yields null.
         */
        private val primaryColor by lazy {
            (itemView.context as? ContextThemeWrapper)
                ?.let { ThemeAttrs.getThemeResourceForAttr(it, R.attr.cm_background_primary) }
                ?.let { resourceUtils.getColor(it) }
        }
        private val secondaryColor by lazy {
            (itemView.context as? ContextThemeWrapper)
                ?.let { ThemeAttrs.getThemeResourceForAttr(it, R.attr.cm_background_secondary) }
                ?.let { resourceUtils.getColor(it) }
        }
        private val draggingColor by lazy {
            (itemView.context as? ContextThemeWrapper)
                ?.let { ThemeAttrs.getThemeResourceForAttr(it, R.attr.cm_editable_address_dragging_item_background) }
                ?.let { resourceUtils.getColor(it) }
        }
        /**
         * Reading secondaryColor here forces that lazy value at construction, as the animator's
         * starting color.
         */
        private var backgroundTransition: ColorAnimator? = ColorAnimator(secondaryColor, backgroundContainer!!)

        /**
         * isDragged belongs to this row only; focused follows setFocused; enabled copies canEdit
         * from the last bind and gates taps in onEditableTap.
         */
        private var isDragged = false
        private var focused = false
        private var enabled = false

        /**
         * Both animators are kept so a new animation cancels the running one instead of two
         * writing the same property.
         */
        private var elevationAnimator: ObjectAnimator? = null
        private var backgroundAnimator: ValueAnimator? = null

        init {
            addressText.isSelected = true
            pickOnMapButton?.setOnTouchListener(::onPickOnMapTouch)
            dragHandle?.setOnTouchListener(::onEditableTouch)
            pickOnMapButton?.setPinState(AddressesEditorPickOnMapButton.ButtonState.DEFAULT, true)
            // The border starts fully transparent, matching the alpha target of the resting state
            // in updateAppearance.
            inputBorder?.alpha = 0f
            addressText.setOnClickListener(::onTextClick)
            addressEdit.setOnFocusChangeListener(::onFocusChange)
            addressEdit.addTextChangedListener(this)
        }

        /**
         * Full bind: text first, then role and button state, then the enabled look; rows that
         * cannot be edited are dimmed to 0.3 alpha.
         */
        fun bindAddress(address: EditableAddress, position: Int) {
            enabled = address.canEdit
            bindAddressText(address)
            bindAddressState(address, position)
            addressText.isEnabled = address.canEdit
            if (address.canEdit) {
                pinIcon?.imageAlpha = UiUtils.alphaToInt(1f)
                addressText.alpha = 1f
            } else {
                pinIcon?.imageAlpha = UiUtils.alphaToInt(0.3f)
                addressText.alpha = 0.3f
            }
        }

        /**
         * Writes both the static text and the edit field. setText fires onTextChanged, which
         * returns early unless addressEdit holds focus.
         */
        fun bindAddressText(address: EditableAddress) {
            enabled = address.canEdit
            address.address?.let { tempAddress ->
                val text = AddressUtils.getDisplayStreet(tempAddress, addressUtils)
                addressText.text = text
                addressEdit.setText(text)
            } ?: run {
                addressText.text = null
                addressEdit.setText(null)
            }
        }

        /**
         * The role follows position: 0 is pick-up with the change button hidden, lastIndex is
         * drop-off with an add button, anything else is a waypoint with a minus button. With one
         * address, index 0 is both first and last and the pick-up branch wins because it is
         * checked first.
         */
        fun bindAddressState(address: EditableAddress, position: Int) {
            enabled = address.canEdit
            when {
                position == 0 -> {
                    addressText.hint = itemView.resources.getString(R.string.address_pickup_placeholder)
                    addressEdit.hint = itemView.resources.getString(R.string.address_pickup_placeholder)
                    addressEdit.highlightColor = ContextCompat.getColor(addressEdit.context, R.color.main_blue_20)
                    pinIcon?.setImageResource(R.drawable.ic_address_pin_pick_up)
                    pickOnMapButton?.setType(AddressesEditorPickOnMapButton.PinType.PICK_UP)
                    changeButton.setVisibleState(false)
                }
                position == addresses.lastIndex -> {
                    addressText.hint = itemView.resources.getString(R.string.address_dropoff_placeholder)
                    addressEdit.hint = itemView.resources.getString(R.string.address_dropoff_placeholder)
                    addressEdit.highlightColor = ContextCompat.getColor(addressEdit.context, R.color.pumpkin_orange_20)
                    pinIcon?.setImageResource(R.drawable.ic_address_pin_drop_off)
                    pickOnMapButton?.setType(AddressesEditorPickOnMapButton.PinType.DROP_OFF)
                    changeButton.setVisibleState(true)
                    changeButton.setImageResource(R.drawable.ic_add)
                    changeButton.setOnClickListener(::onAddClick)
                }
                else -> {
                    addressText.hint = itemView.resources.getString(R.string.address_waypoint_placeholder)
                    addressEdit.hint = itemView.resources.getString(R.string.address_waypoint_placeholder)
                    addressEdit.highlightColor = ContextCompat.getColor(addressEdit.context, R.color.dark_grey_20)
                    pinIcon?.setImageResource(R.drawable.ic_address_pin_destination)
                    pickOnMapButton?.setType(AddressesEditorPickOnMapButton.PinType.DESTINATION)
                    changeButton.setVisibleState(true)
                    changeButton.setImageResource(R.drawable.ic_minus)
                    changeButton.setOnClickListener(::onChangeClick)
                }
            }
            // Example: maxAddressCount 4 with 4 addresses makes isOverLimit true only on row 3,
            // disabling its add button; rows 1 and 2 keep their minus buttons enabled.
            val isOverLimit = addresses.size >= maxAddressCount && position == addresses.size - 1
            val isDisabled = address.canEdit.not() || isOverLimit || address.canAddOrRemoveAddress.not()
            changeButton.isEnabled = !isDisabled
            changeButton.imageAlpha =
                if (isDisabled) UiUtils.alphaToInt(0.3f) else UiUtils.alphaToInt(1f)
        }

        fun hideKeyboard() {
            KeyboardUtils.showKeyboard(addressEdit)
        }

        /**
         * Called by DragCallback when a drag starts; resetDragState is its counterpart from
         * clearView.
         */
        fun markDragging() {
            isDragged = true
            updateAppearance()
        }

        fun resetDragState() {
            isDragged = false
            updateAppearance()
        }

        /**
         * isInvisible keeps the static text's layout space while the edit field shows. Focusing an
         * attached row requests focus, selects all and reports the position from
         * getAddressPositionAt; unfocusing schedules a TextChangePayload rebind, posted while a
         * layout pass runs.
         */
        fun setFocused(isFocused: Boolean) {
            focused = isFocused
            addressText.isInvisible = isFocused
            addressEdit.setVisibleState(isFocused)
            updateAppearance()
            if (isAttached) {
                if (isFocused) {
                    val addressPosition =
                        AddressSelector.getAddressPositionAt(addresses, adapterPosition)
                    // requestFocus fires onFocusChange, which re-enters setFocused(true); this
                    // check keeps that second pass from requesting focus again.
                    if (!addressEdit.isFocused) {
                        addressEdit.requestFocus()
                    }
                    addressEdit.selectAll()
                    callback.onAddressFocusChanged(addressPosition, isFocused)
                } else if (addressesList?.isComputingLayout == true) {
                    addressesList?.post(Runnable { this.notifyHolderChanged() })
                } else {
                    notifyItemChanged(adapterPosition, AddressPayload.TextChangePayload)
                }
            }
        }

        /**
         * Picks one of three states in priority order: the dragged row, a focused row while no
         * drag runs anywhere, otherwise resting. Each state sets a target background color, border
         * alpha, container elevation and pin state.
         */
        private fun updateAppearance() {
            val toColor: Int?
            val toElevation: Float
            val toAlpha: Float
            var pinState = AddressesEditorPickOnMapButton.ButtonState.DEFAULT
            when {
                isDragged -> {
                    toColor = draggingColor
                    toAlpha = 0f
                    toElevation = 16f
                }
                focused && !dragging -> {
                    toColor = primaryColor
                    toAlpha = 1f
                    // Elevation is set at once, so animateElevation below starts from 0 and no
                    // lowering from a drag lift is animated.
                    backgroundContainer?.elevation = 0f
                    toElevation = 0f
                    pinState = AddressesEditorPickOnMapButton.ButtonState.ACTIVE
                }
                else -> {
                    toColor = secondaryColor
                    toAlpha = 0f
                    backgroundContainer?.elevation = 0f
                    toElevation = 0f
                }
            }
            // A null color, from a failed theme lookup, skips the background transition.
            toColor?.let { backgroundTransition?.animateTo(it, ANIMATION_DURATION) }
            animateAlpha(toAlpha)
            animateElevation(toElevation)
            pickOnMapButton?.setPinState(pinState, false)
        }

        /**
         * Called on every border alpha frame. The filled drawable is used only when alpha is
         * exactly 1, and the transparent variant otherwise, split by position as in
         * bindAddressState. Example: a fade-in with frames at 0.4 and 0.8 keeps the transparent
         * drawable; the final 1.0 frame switches to the filled one and starts animateBackground.
         */
        private fun applyBackground(alpha: Float) {
            val isHighlighted = alpha == 1f
            val backgroundId = when {
                isHighlighted -> when (adapterPosition) {
                    0 -> R.drawable.bg_item_editable_address_input_pick_up
                    addresses.lastIndex -> R.drawable.bg_item_editable_address_input_drop_off
                    else -> R.drawable.bg_item_editable_address_input_destination
                }
                else -> when (adapterPosition) {
                    0 -> R.drawable.bg_item_editable_address_input_pick_up_transparent
                    addresses.lastIndex -> R.drawable.bg_item_editable_address_input_drop_off_transparent
                    else -> R.drawable.bg_item_editable_address_input_destination_transparent
                }
            }
            inputBorder?.setBackgroundResource(backgroundId)
            if (isHighlighted) {
                animateBackground()
            }
        }

        /**
         * Cancels any border fade in flight so the newest target wins; each frame runs
         * onAlphaUpdate.
         */
        private fun animateAlpha(alpha: Float) {
            inputBorder
                ?.animate()
                ?.apply {
                    cancel()
                    alpha(alpha).setDuration(ANIMATION_DURATION).setUpdateListener(::onAlphaUpdate).start()
                }
        }

        /**
         * Reads the view's current alpha, not the animator's value, since both track the same
         * property.
         */
        private fun onAlphaUpdate(animator: ValueAnimator) {
            val alpha = inputBorder?.alpha ?: 0f
            applyBackground(alpha)
        }

        /**
         * Raises the border's elevation from 0 to spacing over 100 ms, restarted each time the
         * border reaches full alpha.
         */
        private fun animateBackground() {
            backgroundAnimator?.cancel()
            val animator = ValueAnimator.ofFloat(0f, spacing.toFloat())
            animator.duration = 100
            animator.addUpdateListener(::updateElevationFromAnimator)
            animator.start()
            backgroundAnimator = animator
        }

        private fun updateElevationFromAnimator(animator: ValueAnimator) {
            inputBorder?.elevation = animator.animatedValue as Float
        }

        /**
         * Starts from the container's current elevation, so an interrupted animation carries on
         * from where it stopped; "elevation" is resolved to the view's elevation setter by
         * property name.
         */
        private fun animateElevation(elevation: Float) {
            backgroundContainer?.let {
                elevationAnimator?.cancel()
                elevationAnimator = ObjectAnimator.ofFloat(it, "elevation", it.elevation, elevation)
                    ?.apply { duration = ANIMATION_DURATION }
                    ?.apply { start() }
            }
        }

        /**
         * Both touch handlers return true, so the touched view's own touch handling does not run.
         */
        private fun onPickOnMapTouch(view: View, event: MotionEvent): Boolean = onDragTouch(event)

        private fun onEditableTouch(view: View, event: MotionEvent): Boolean = onTouchDown(event)

        private var touchDownX = 0f
        private var touchDownY = 0f
        private var touchDownTime = 0L

        /**
         * The time is set to now rather than cleared, so a later ACTION_UP with no ACTION_DOWN is
         * measured from this reset.
         */
        private fun resetTouchState() {
            touchDownTime = System.currentTimeMillis()
            touchDownX = 0f
            touchDownY = 0f
        }

        /**
         * Any ACTION_DOWN starts a drag at once; no tap or slop check is made.
         */
        private fun onTouchDown(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    itemTouchHelper.startDrag(this)
                }
                else -> {
                }
            }
            return true
        }

        /**
         * Ignored on rows that cannot be edited; a tap on a focused row reports onClearClicked
         * instead of refocusing it.
         */
        private fun onEditableTap() {
            if (enabled.not()) return
            if (focused) {
                callback.onClearClicked()
            } else {
                setFocused(true)
            }
        }

        /**
         * Splits a gesture into tap or drag. Example: a press released 250 ms after down counts as
         * a tap, one released after 400 ms does not. A move whose distanceBetween result reaches
         * scaledTouchSlop starts a manual drag and resets the timer; any other action, such as
         * cancel, resets state and starts a drag.
         */
        private fun onDragTouch(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownTime = System.currentTimeMillis()
                    touchDownX = event.x
                    touchDownY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    if (System.currentTimeMillis() - touchDownTime <= CLICK_DURATION_THRESHOLD) {
                        onEditableTap()
                    }
                    resetTouchState()
                }
                MotionEvent.ACTION_MOVE -> {
                    val touchDistance = UiUtils.distanceBetween(
                        touchDownX,
                        touchDownY,
                        event.x,
                        event.y
                    )
                    if (touchDistance >= viewConfiguration.scaledTouchSlop) {
                        touchDownTime = System.currentTimeMillis()
                        itemTouchHelper.startDrag(this)
                    }
                }
                else -> {
                    resetTouchState()
                    itemTouchHelper.startDrag(this)
                }
            }
            return true
        }

        /**
         * Acts only while attached and recyclable, and passes adapterPosition through unchanged.
         */
        private fun onAddClick(view: View) {
            if (isAttached && isRecyclable) {
                callback.onPositionSelected(adapterPosition)
            }
        }

        private fun onChangeClick(view: View) {
            if (isAttached && isRecyclable) {
                callback.onPositionRemoved(adapterPosition)
            }
        }

        /**
         * Copies the shown text into the edit field and selects it before focusing, so the user's
         * next input replaces it.
         */
        private fun onTextClick(view: View) {
            addressEdit.setText(addressText.text)
            addressEdit.selectAll()
            setFocused(true)
            addressEdit.post {
                hideKeyboard()
            }
        }

        /**
         * Mirrors the field's focus into setFocused, so losing focus triggers the
         * TextChangePayload rebind.
         */
        private fun onFocusChange(view: View, hasFocus: Boolean) {
            setFocused(hasFocus)
        }

        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        /**
         * Reports only edits typed into the focused field of an attached row, skipping changes
         * where the removed and inserted lengths match. Example: typing one character gives before
         * 0 and count 1 and is reported; replacing two characters with two is skipped. Empty text
         * is reported as null.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!isAttached) return
            if (!addressEdit.isFocused) return
            if (before == count) return
            val text = s.toString().takeIf { it.isNotEmpty() }
            // The row's resolved address is cleared in the list without a notify call, so the row
            // keeps showing the typed text.
            addresses[adapterPosition] = addresses[adapterPosition].copy(address = null)
            val addressPosition =
                AddressSelector.getAddressPositionAt(addresses, adapterPosition)
            callback.onAddressTextChanged(addressPosition, text, true)
        }

    }

    /**
     * Drag-only callback: long-press start is off, onSwiped is empty and only UP and DOWN drag
     * flags are given. onMove does not change addresses; it only reports the two positions to the
     * listener.
     */
    private inner class DragCallback(private val callback: ChatAnswerListener) : ItemTouchHelper.Callback() {

        /**
         * Ends a drag: clears the flag, reports to the listener, restores this row's look, then
         * focuses the row at findFirstEmptyIndex if it is laid out.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            dragging = false
            callback.onConfirmClicked()
            (viewHolder as AddressViewHolder).resetDragState()
            val firstInvalidPosition = AddressSelector.findFirstEmptyIndex(addresses)
            if (firstInvalidPosition != RecyclerView.NO_POSITION) {
                findHolder(firstInvalidPosition)?.apply {
                    setFocused(true)
                    hideKeyboard()
                }
            }
            super.clearView(recyclerView, viewHolder)
        }

        /**
         * Rows without a position, or that cannot be edited, get no flags and cannot be dragged.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val position = viewHolder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return 0
            if (addresses[position].canEdit.not()) return 0
            return makeFlag(
                ItemTouchHelper.ACTION_STATE_DRAG,
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            )
        }

        /**
         * A drop is allowed only between two positioned rows that can both be edited.
         */
        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPosition = current.adapterPosition
            val toPosition = target.adapterPosition
            val hasValidPositions = fromPosition != RecyclerView.NO_POSITION
                    && toPosition != RecyclerView.NO_POSITION
            return hasValidPositions && addresses[fromPosition].canEdit
                    && addresses[toPosition].canEdit
        }

        override fun isLongPressDragEnabled(): Boolean = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // Keeps the dragged item inside the list bounds
            val y = if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                when {
                    // Example: top 50 and dY -70 gives -20, so y becomes -50 and the top lands at
                    // 0; with list height 600, bottom 550 and dY 80, the sum 630 gives y = 50.
                    viewHolder.itemView.top + dY <= 0f ->
                        -viewHolder.itemView.top.toFloat()
                    viewHolder.itemView.bottom + dY >= recyclerView.height ->
                        (recyclerView.height - viewHolder.itemView.bottom).toFloat()
                    else -> dY
                }
            } else {
                dY
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, y, actionState, isCurrentlyActive)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val from = current.adapterPosition
            val to = target.adapterPosition
            // Returning true tells ItemTouchHelper the move happened; the positions are read again
            // for the report.
            if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
                return false
            }
            this.callback.onPositionMoved(current.adapterPosition, target.adapterPosition)
            return true
        }

        /**
         * Runs at drag start and again at the end with a null holder and idle state. Clearing
         * focus on the parent hides the keyboard before dragging; only a non-idle state sets
         * dragging and marks the row.
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            (viewHolder?.itemView?.parent as? View)?.let {
                it.clearFocus()
                KeyboardUtils.hideKeyboard(it)
            }
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                dragging = true
                callback.onAddClicked()
                (viewHolder as? AddressViewHolder)?.markDragging()
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

    }

    /**
     * spacing is computed once in pixels; both durations are in milliseconds.
     */
    private companion object {

        val spacing = 4f.dpToPx()

        const val ANIMATION_DURATION = 300L

        const val CLICK_DURATION_THRESHOLD = 300L

    }
}
